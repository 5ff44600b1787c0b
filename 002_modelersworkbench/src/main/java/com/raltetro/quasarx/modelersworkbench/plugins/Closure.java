/*
 * Gathers every class descriptor reachable from a pool's imports. The constructor pushes each
 * imported class, and every class of each imported package, onto a stack. It then pops each parsed
 * descriptor and has FindClosure walk it, which pushes the descriptor's superclass and the targets
 * of relationships under its properties. pushClass records a name in mClasses before pushing it,
 * so each class is parsed and walked at most once, and the loop ends when nothing new is found.
 * getClasses returns the result.
 */
package com.raltetro.quasarx.modelersworkbench.plugins;

import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryException;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.util.Visitor;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.SimpleNode;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

class Closure
{
    protected Repository mRepository;
    protected Model mModel;
    protected Model.Pool mPool;
    /**
     * Holds parsed descriptors that are waiting to be walked.
     */
    protected Stack mStack = new Stack();
    /**
     * Caches package nodes by name for checkPackage.
     */
    protected Hashtable mPackages = new Hashtable();
    /**
     * Maps fully qualified names to descriptors and also serves as the set of classes already
     * seen.
     */
    protected Hashtable mClasses = new Hashtable();
    protected FindClosure mFindClosure;

    Closure(Repository repository, Model.Pool pool)
        throws Throwable
    {
        mPool = pool;
        mRepository = repository;
        mModel = new Model();
        mFindClosure = new FindClosure(this);
        pushPool(pool);
        while (!mStack.empty())
        {
            Model.ClassDescriptor aClass = popClass();
            // Looks the package up in the repository directly rather than through the mPackages
            // cache.
            findClosure(getPackage(aClass.getPackage()), aClass);
        }
    }

    public List getClasses()
    {
        // A new list each call; Hashtable values come in no defined order.
        return new ArrayList(mClasses.values());
    }

    void findClosure(RepositoryNode packageNode, Model.ClassDescriptor aClassDescriptor)
        throws Throwable
    {
        mFindClosure.findClosure(packageNode, aClassDescriptor);
    }

    private void pushPool(Model.Pool pool)
        throws Throwable
    {
        // A pool without imports leaves the closure empty.
        if (pool.getImports() != null)
        {
            Model.ImportClass aImportClass;
            Model.ImportPackage aImportPackage;
            for (Iterator i = pool.getImports().getChildren().iterator(); i.hasNext();)
            {
                SimpleNode anImportNode = (SimpleNode)i.next();
                if (anImportNode instanceof Model.ImportClass)
                {
                    aImportClass = (Model.ImportClass)anImportNode;
                    pushClass(aImportClass.getClazz());
                }
                else
                if (anImportNode instanceof Model.ImportPackage)
                {
                    aImportPackage = (Model.ImportPackage)anImportNode;
                    pushPackage(aImportPackage.getPackage());
                }
            }

        }
    }

    private void pushPackage(String aPackage)
        throws Exception
    {
        RepositoryNode packageNode = mRepository.getPackage(aPackage);
        for (Iterator i = mRepository.getClasses(packageNode).iterator(); i.hasNext();)
        {
            RepositoryNode node = (RepositoryNode)i.next();
            // The qualified name is built as package + "." + simple name, matching the form
            // pushClass splits.
            pushClass(aPackage + "." + node.getName());
        }
    }

    private void pushClass(String aClass)
    {
        // Names already recorded are skipped, which also stops cycles of references.
        if (!mClasses.containsKey(aClass))
        {
            Model.ClassDescriptor clazz;
            String packageName, className;
            Reader reader;
            int index = aClass.lastIndexOf('.');
            // A name without a dot, such as "Foo", has no package and is skipped.
            if (index < 0)
            {
                return;
            }
            // Splits at the last dot, so "a.b.C" gives package "a.b" and class "C".
            packageName = aClass.substring(0, index);
            className = aClass.substring(index + 1);

            try
            {
                reader = getClass(checkPackage(packageName), className);
                clazz = (Model.ClassDescriptor)mModel.parse(reader);
            }
            catch (Exception e)
            {
                // Any read or parse failure drops the class without recording it, so a later
                // reference tries it again.
                return;
            }

            // Recorded before pushing, so a reference found while walking this class will not
            // queue it twice.
            rememberClass(aClass, clazz);
            mStack.push(clazz);
        }
    }

    Model.ClassDescriptor popClass()
    {
        return (Model.ClassDescriptor)mStack.pop();
    }

    void rememberClass(String name, Model.ClassDescriptor aClass)
    {
        mClasses.put(name, aClass);
    }

    Model.ClassDescriptor findClass(String aName)
    {
        return (Model.ClassDescriptor)mClasses.get(aName);
    }

    RepositoryNode getPackage(String aName)
        throws RepositoryException, Exception
    {
        return mRepository.getPackage(aName);
    }

    Reader getClass(RepositoryNode aPackage, String aName)
        throws RepositoryException, Exception
    {
        // The class is stored in the repository as XML text.
        String xml = (String) mRepository.getClass(aPackage, aName).getData(
            String.class);
        return new StringReader(xml);
    }

    RepositoryNode checkPackage(String packageName)
        throws Exception
    {
        if (!mPackages.containsKey(packageName))
        {
            RepositoryNode node = getPackage(packageName);
            mPackages.put(packageName, node);
            return node;
        } else
        {
            return (RepositoryNode)mPackages.get(packageName);
        }
    }

    public static class FindClosure extends Visitor
    {
        RepositoryNode mPackage;
        Model.ClassDescriptor mCurrentClass;
        private final Closure closure;

        public FindClosure(Closure closure)
        {
            this.closure = closure;
        }

        public void findClosure(RepositoryNode packageNode, Node root)
            throws Throwable
        {
            // Resets the walk state before visiting a new root.
            mPackage = packageNode;
            mCurrentClass = null;
            root.visit(this);
        }

        public Object visit(Node node)
            throws Throwable
        {
            node.visitChildren(this);
            return null;
        }

        public Object visit(Model.Relationship relation)
        {
            // A relationship without a target adds nothing.
            if (relation.getTo() != null)
            {
                closure.pushClass(relation.getTo());
            }
            return null;
        }

        public Object visit(Model.ClassDescriptor aClass)
            throws Throwable
        {
            // Only the superclass and the properties subtree are followed from a class descriptor.
            mCurrentClass = aClass;
            if (aClass.getSuper() != null)
            {
                closure.pushClass(aClass.getSuper());
            }
            if (aClass.getProperties() != null)
            {
                aClass.getProperties().visit(this);
            }
            return null;
        }
    }
}
