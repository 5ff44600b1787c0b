/*
 * Combo box that completes type references written as "package.Type". It starts with all package
 * names from the repository, and when a typed value matches a package it adds that package's
 * types, qualified with the package name. Each repository read is wrapped in its own begin and
 * commit.
 */
package com.raltetro.quasarx.modelersworkbench.plugins;

import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryException;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasarx.modelersworkbench.CompletingTextComboBox;

import java.util.Collection;
import java.util.Iterator;

class TypeReferenceField extends CompletingTextComboBox
{
	Repository mRepository;
	RepositoryNode mCurrentPackage;
	
	public TypeReferenceField (Repository repository)
	{
		super (constructValues (repository), null);
		mRepository = repository;
	}
	/**
	 * Static because it is evaluated in the super call, before instance fields exist; the array is
	 * sized from the collection, and each package's name fills the next slot.
	 */
	static String[] constructValues (Repository r)
	{
		try
		{
			r.begin ();
			try
			{
				Collection c = r.getPackages ();
				String result[] = new String[c.size ()];
				int i = 0;
				Iterator iter = c.iterator ();
				while (iter.hasNext ())
				{
					RepositoryNode np = (RepositoryNode) iter.next ();
					result[i++] = np.getName ();
				}
				return result;
			}
			finally
			{
				// The transaction is ended also when listing the packages fails.
				r.commit ();
			}
		}
		catch (RepositoryException re)
		{
			// Repository errors surface with their cause as unchecked exceptions because the
			// constructor call site cannot declare checked ones.
			throw new RuntimeException ("huh", re);
		}
	}
	/**
	 * Treats v as a package name: for example "core" with types A and B adds "core.A" and
	 * "core.B". mCurrentPackage is reset first, so a failed lookup leaves it null and returns
	 * early, and the commit in finally still runs.
	 */
	public void handleMatch (String v)
	{
		try
		{
			mRepository.begin ();
			try
			{
				mCurrentPackage = null;
				mCurrentPackage = mRepository.getPackage (v);
			}
			catch (Exception e)
			{}
			if (mCurrentPackage == null)
				return;
			try
			{
				Collection c = mRepository.getTypes (mCurrentPackage);
				String result[] = new String[c.size ()];
				int i = 0;
				Iterator iter = c.iterator ();
				while (iter.hasNext ())
				{
					RepositoryNode nt = (RepositoryNode) iter.next ();
					result[i++] = v + "." + nt.getName ();
				}
				addValues (result);
			}
			catch (RepositoryException re)
			{
				throw new RuntimeException ("panic");
			}
		}
		catch (RepositoryException re)
		{}
		finally
		{
			try
			{
				mRepository.commit ();
			}
			catch (RepositoryException re)
			{}
		}
	}
}
