/*
 * Stand-in for the framework's com.raltetro.quasar.repository.util.SchemaGenerator (not served by
 * any registry): derives the tables and mappings of a pool's classes. Every class the pool reaches
 * gets a table (named by the mapper, in the schema) with a column per attribute, its superclasses'
 * included, typed by the attribute type's jdbc-type; a to-one relationship gets a foreign key
 * column, a to-many one is mapped through its to-one inverse. With artificial PKs a root class
 * without a primary key gets the OID attribute; an attribute type without a jdbc-type gets the
 * default of its kind. The pool's tables and or-mapping are replaced; what cannot be mapped is a
 * warning (a ModelException that knows its node).
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.util.Progress;
import com.raltetro.quasar.xml.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeMap;

public class SchemaGenerator {
	private final RepositoryNode mPoolNode;
	private final DatabaseMapper mMapper;
	private final String mOIDName;
	private final String mOIDType;
	private final String mTIDName;
	private final int mTIDType;
	private final boolean mArtificialPKs;
	private final Progress mProgress;
	private String mSchema;
	private ModelReader mReader;
	private Model.Pool mPool;
	private TreeMap mClasses;
	private final ArrayList mWarnings = new ArrayList();
	private final LinkedHashSet mModified = new LinkedHashSet();

	public SchemaGenerator(RepositoryNode pool, DatabaseMapper mapper, String oidName, String oidType, String tidName,
		int tidType, boolean artificialPKs, Progress progress) {
		mPoolNode = pool;
		mMapper = mapper;
		mOIDName = oidName;
		mOIDType = oidType;
		mTIDName = tidName;
		mTIDType = tidType;
		mArtificialPKs = artificialPKs;
		mProgress = progress;
	}

	public void setSchema(String schema) {
		mSchema = schema;
	}

	public void generate() throws Exception {
		mReader = new ModelReader(mPoolNode.getRepository());
		mPool = (Model.Pool) mReader.parse(mPoolNode);
		mClasses = mReader.reach(mPool);
		Model.Tables tables = mPool.getTables();
		if (tables == null)
			mPool.add(tables = new Model.Tables());
		if (mPool.getORMapping() != null)
			mPool.getORMapping().delete();
		Model.ORMapping mapping = new Model.ORMapping();
		mPool.add(mapping);
		for (Iterator i = mClasses.keySet().iterator(); i.hasNext();) {
			String name = (String) i.next();
			if (mClasses.get(name) == null)
				warn("cannot map class " + name + ": not in the repository", mPool);
			else if (mArtificialPKs)
				addOID((Model.ClassDescriptor) mClasses.get(name));
		}
		for (Iterator i = mClasses.values().iterator(); i.hasNext();) {
			Model.ClassDescriptor clazz = (Model.ClassDescriptor) i.next();
			if (clazz != null)
				mapping.add(map(clazz, tables));
		}
	}

	public List getWarnings() {
		return mWarnings;
	}

	/**
	 * The classes and attribute types changed.
	 */
	public Collection getModifiedNodes() {
		return mModified;
	}

	public Node getPoolNode() {
		return mPool;
	}

	private void warn(String message, Node context) {
		mWarnings.add(new ModelException(message, context));
	}

	private Model.ClassDescriptor superOf(Model.ClassDescriptor clazz) {
		return clazz.getSuper() == null ? null
			: (Model.ClassDescriptor) mClasses.get(ModelReader.qualify(clazz.getSuper(), clazz.getPackage()));
	}

	/**
	 * The attributes (or relationships) of the class and its superclasses, the superclasses' first.
	 */
	private List properties(Model.ClassDescriptor clazz, boolean attributes) {
		ArrayList result = new ArrayList();
		for (int depth = 0; clazz != null && depth < mClasses.size(); depth++, clazz = superOf(clazz))
			result.addAll(0, attributes ? clazz.getAttributes() : clazz.getRelations());
		return result;
	}

	/**
	 * The one primary key attribute, or null.
	 */
	private Model.Attribute key(Model.ClassDescriptor clazz) {
		Model.Attribute key = null;
		for (Iterator i = properties(clazz, true).iterator(); i.hasNext();) {
			Model.Attribute attribute = (Model.Attribute) i.next();
			if (attribute.isPrimaryKey()) {
				if (key != null)
					return null;
				key = attribute;
			}
		}
		return key;
	}

	private void addOID(Model.ClassDescriptor clazz) throws Exception {
		if (superOf(clazz) != null)
			return;
		for (Iterator i = properties(clazz, true).iterator(); i.hasNext();)
			if (((Model.Attribute) i.next()).isPrimaryKey())
				return;
		if (mOIDName == null || mOIDName.length() == 0) {
			warn("cannot give " + clazz.getQualifiedName() + " a primary key: no OID name", clazz);
			return;
		}
		Model.Attribute oid = new Model.Attribute();
		oid.setName(mOIDName);
		oid.mType = mOIDType;
		oid.mPrimaryKey = Boolean.TRUE;
		if (clazz.getProperties() == null)
			clazz.add(new Model.Properties());
		clazz.getProperties().add(oid);
		mModified.add(clazz);
	}

	private String tableOf(Model.ClassDescriptor clazz) {
		String name = mMapper.getSchemaMapper().getTableName(clazz.getName());
		return mSchema == null || mSchema.length() == 0 ? name : mSchema + "." + name;
	}

	private String columnOf(String property) {
		return mMapper.getSchemaMapper().getColumnName(property);
	}

	private Model.MapClass map(Model.ClassDescriptor clazz, Model.Tables tables) throws Exception {
		Model.TableDescriptor table = new Model.TableDescriptor();
		table.setName(mMapper.getSchemaMapper().getTableName(clazz.getName()));
		table.setSchema(mSchema);
		if (tables.getTable(table.getQualifiedName()) != null)
			tables.getTable(table.getQualifiedName()).delete();
		tables.add(table);
		Model.MapClass map = new Model.MapClass();
		map.mClazz = clazz.getQualifiedName();
		map.mTable = table.getQualifiedName();
		mProgress.message("map " + map.mClazz + " to " + map.mTable);
		for (Iterator i = properties(clazz, true).iterator(); i.hasNext();) {
			Model.Attribute attribute = (Model.Attribute) i.next();
			Model.ColumnDescriptor column = column(table, attribute);
			if (column != null) {
				Model.MapAttribute mapAttribute = new Model.MapAttribute();
				mapAttribute.mAttribute = attribute.getName();
				mapAttribute.mColumn = column.getName();
				map.add(mapAttribute);
			}
		}
		if (mTIDName != null && mTIDName.length() > 0) {
			Model.ColumnDescriptor column = new Model.ColumnDescriptor(table);
			column.setName(map.mTidColumn = columnOf(mTIDName));
			column.setJdbcType((short) mTIDType);
			column.setNull(false);
		}
		for (Iterator i = properties(clazz, false).iterator(); i.hasNext();)
			map(map, table, clazz, (Model.Relationship) i.next());
		return map;
	}

	/**
	 * The column of the attribute, or null (with a warning) when its type has no JDBC type.
	 */
	private Model.ColumnDescriptor column(Model.TableDescriptor table, Model.Attribute attribute) throws Exception {
		Model.ClassDescriptor owner = attribute.getEntity();
		Model.AttributeType type = attribute.getType() == null ? null : (Model.AttributeType) mReader.find(
			Repository.TYPE, ModelReader.qualify(attribute.getType(), owner.getPackage()));
		Node specializer = type == null ? null : type.getSpecializer();
		if (!(specializer instanceof Model.Specializer)) {
			warn("cannot map attribute " + owner.getQualifiedName() + "." + attribute.getName() + ": "
				+ (type == null ? "no type " + attribute.getType() : type.getQualifiedName() + " is composite"), attribute);
			return null;
		}
		Model.Specializer jdbc = (Model.Specializer) specializer;
		if (jdbc.mJdbcType == null) {
			jdbc.mJdbcType = Integer.valueOf(ModelReader.jdbcType(jdbc));
			mModified.add(type);
		}
		Model.ColumnDescriptor column = new Model.ColumnDescriptor(table);
		column.setName(columnOf(attribute.getName()));
		column.setJdbcType((short) jdbc.getJdbcType());
		column.setNull(!attribute.isPrimaryKey());
		column.setPrimaryKey(attribute.isPrimaryKey());
		return column;
	}

	/**
	 * A to-one relationship: a foreign key column named after it, holding the target's key. A
	 * to-many one: the target's foreign key column of its to-one inverse.
	 */
	private void map(Model.MapClass map, Model.TableDescriptor table, Model.ClassDescriptor clazz,
		Model.Relationship relationship) throws Exception {
		Model.ClassDescriptor owner = relationship.getEntity();
		Model.ClassDescriptor to = relationship.getTo() == null ? null
			: (Model.ClassDescriptor) mClasses.get(ModelReader.qualify(relationship.getTo(), owner.getPackage()));
		Model.SimpleRelationMapping mapping = new Model.SimpleRelationMapping();
		mapping.mRelation = relationship.getName();
		String problem = null;
		if (to == null)
			problem = "no class " + relationship.getTo();
		else if (relationship.getMultiplicity() == null || relationship.getMultiplicity().isSingle()) {
			Model.Attribute key = key(to);
			Model.ColumnDescriptor column = key == null ? null : column(table, key);
			if (column == null)
				problem = to.getQualifiedName() + " has no single primary key";
			else {
				column.setName(columnOf(relationship.getName()));
				column.setPrimaryKey(false);
				column.setNull(relationship.getMultiplicity() == null || relationship.getMultiplicity().isConditional());
				mapping.mFromColumn = table.getQualifiedName() + "." + column.getName();
				mapping.mToColumn = tableOf(to) + "." + columnOf(key.getName());
			}
		} else {
			Model.Relationship inverse = relationship.getInverse() == null ? null : to.getRelationship(relationship.getInverse());
			Model.Attribute key = key(clazz);
			if (key == null || inverse == null || inverse.getMultiplicity() != null && !inverse.getMultiplicity().isSingle())
				problem = "no single primary key and to-one inverse";
			else {
				mapping.mFromColumn = table.getQualifiedName() + "." + columnOf(key.getName());
				mapping.mToColumn = tableOf(to) + "." + columnOf(inverse.getName());
			}
		}
		if (problem == null)
			map.add(mapping);
		else
			warn("cannot map relationship " + owner.getQualifiedName() + "." + relationship.getName() + ": " + problem,
				relationship);
	}
}
