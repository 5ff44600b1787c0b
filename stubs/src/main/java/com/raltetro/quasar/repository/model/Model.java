/*
 * Stand-in for the framework's com.raltetro.quasar.repository.model.Model (not served by any
 * registry), written from its callers: the parser of repository documents, with one node class
 * per element. Documents: <package name>, <entity-type name package extends> holding
 * <properties> of <attribute name type primary-key> (and a <constraint> element holding one of
 * <and>, <or>, <not>, <range>, <regexp>, <enumeration>, <validation>, <expression>) and
 * <relationship name to inverse multiplicity navigatable cascading-deletion> (and a <path-name>
 * element holding a <localized-string>), <type name package> holding one of <text>,
 * <number>, <binary> (each with jdbc-type) or <composite> (attributes), and <pool name url driver
 * user password> holding <tables> (<table name schema> of <column name jdbc-type null unique
 * primary-key>, <sql>), <import> (<import-package package>, <import-class class>) and
 * <or-mapping> (<map-class class table> with the map-* mappings). Other properties are attributes.
 */
package com.raltetro.quasar.repository.model;

import com.raltetro.quasar.persistence.model.CascadingDeletionMode;
import com.raltetro.quasar.util.constraint.Expression;
import com.raltetro.quasar.xml.Converter;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLParser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class Model extends XMLParser {
	/**
	 * Reads a constant by its name (toString); Boolean passes through.
	 */
	static class ConstantConverter implements Converter {
		private final Object[] mValues;

		ConstantConverter(Object[] values) {
			mValues = values;
		}

		public Object read(Object value) throws Exception {
			for (int i = 0; i < mValues.length; i++)
				if (mValues[i].equals(value) || mValues[i].toString().equals(value))
					return mValues[i];
			throw new Exception("unknown value \"" + value + "\"");
		}

		public String write(Object value) {
			return value.toString();
		}
	}

	static final Converter BOOLEAN = new ConstantConverter(new Object[] { Boolean.TRUE, Boolean.FALSE });

	/**
	 * JDBC type names (the java.sql.Types constants) and their codes.
	 */
	public static class JDBCTypeConverter implements Converter {
		static final LinkedHashMap sCodes = new LinkedHashMap();
		static final HashMap sNames = new HashMap();

		static {
			Field[] fields = Types.class.getFields();
			for (int i = 0; i < fields.length; i++)
				try {
					if (Modifier.isStatic(fields[i].getModifiers()) && fields[i].getType() == int.class) {
						sCodes.put(fields[i].getName(), fields[i].get(null));
						sNames.put(fields[i].get(null), fields[i].getName());
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
		}

		public static String[] getNames() {
			return (String[]) sCodes.keySet().toArray(new String[0]);
		}

		public Object read(Object value) throws Exception {
			if (value instanceof Integer)
				return value;
			Object code = sCodes.get(value.toString().toUpperCase());
			if (code == null)
				throw new Exception("unknown JDBC type \"" + value + "\"");
			return code;
		}

		public String write(Object value) {
			return (String) get(value);
		}

		/**
		 * The name of the type code.
		 */
		public Object get(Object code) {
			return sNames.get(code);
		}
	}

	/**
	 * A node that finds its children by class and name.
	 */
	public static class Container extends SimpleNode {
		/**
		 * The child of the class with the given name (any name, for null).
		 */
		Node find(Class nodeClass, String name) {
			for (Iterator i = getChildren().iterator(); i.hasNext();) {
				Object child = i.next();
				if (nodeClass.isInstance(child) && (name == null || name.equals(((Node) child).getName())))
					return (Node) child;
			}
			return null;
		}

		List all(Class nodeClass) {
			ArrayList result = new ArrayList();
			for (Iterator i = getChildren().iterator(); i.hasNext();) {
				Object child = i.next();
				if (nodeClass.isInstance(child))
					result.add(child);
			}
			return result;
		}
	}

	public static class NamedObject extends Container {
		public String mName;

		public String getName() {
			return mName;
		}

		public void setName(String name) {
			mName = name;
		}
	}

	public static class Package extends NamedObject {
	}

	public static class ClassDescriptor extends NamedObject {
		public String mPackage;
		public String mSuper;

		public String getPackage() {
			return mPackage;
		}

		public String getQualifiedName() {
			return mPackage == null || mPackage.length() == 0 ? mName : mPackage + "." + mName;
		}

		public String getSuper() {
			return mSuper;
		}

		public Properties getProperties() {
			return (Properties) find(Properties.class, null);
		}

		public List getAttributes() {
			return getProperties() == null ? new ArrayList() : getProperties().all(Attribute.class);
		}

		public List getRelations() {
			return getProperties() == null ? new ArrayList() : getProperties().all(Relationship.class);
		}

		public Attribute getAttribute(String name) {
			return getProperties() == null ? null : (Attribute) getProperties().find(Attribute.class, name);
		}

		public Relationship getRelationship(String name) {
			return getProperties() == null ? null : (Relationship) getProperties().find(Relationship.class, name);
		}
	}

	public static class Properties extends Container {
		public Property getProperty(String name) {
			return (Property) find(Property.class, name);
		}
	}

	public static class Property extends NamedObject {
		/**
		 * The class declaring this property.
		 */
		public ClassDescriptor getEntity() {
			Node node = getParent();
			return node == null ? null : (ClassDescriptor) node.getParent();
		}
	}

	public static class Attribute extends Property {
		public String mType;
		public Boolean mPrimaryKey;
		public Constraint mConstraint;

		public String getType() {
			return mType;
		}

		public boolean isPrimaryKey() {
			return Boolean.TRUE.equals(mPrimaryKey);
		}
	}

	public static class Relationship extends Property {
		public String mTo;
		public String mInverse;
		public Multiplicity mMultiplicity;
		public Boolean mNavigatable;
		public CascadingDeletionMode mCascadingDeletion;
		public LocalizedString mPathName;

		public String getTo() {
			return mTo;
		}

		public void setTo(String to) {
			mTo = to;
		}

		public String getInverse() {
			return mInverse;
		}

		public void setInverse(String inverse) {
			mInverse = inverse;
		}

		public Multiplicity getMultiplicity() {
			return mMultiplicity;
		}

		public boolean isNavigatable() {
			return !Boolean.FALSE.equals(mNavigatable);
		}

		public CascadingDeletionMode getCascadingDeletion() {
			return mCascadingDeletion;
		}

		public LocalizedString getPathName() {
			return mPathName;
		}
	}

	public static class LocalizedString extends Container {
		/**
		 * The text of the first translation, else the node's own text.
		 */
		public String getValue() {
			Node translation = find(Translation.class, null);
			return translation == null ? getNodeValue() : ((Translation) translation).getNodeValue();
		}
	}

	public static class Translation extends SimpleNode {
		public String mLanguage;
	}

	public static class AttributeType extends NamedObject {
		public String mPackage;

		public String getPackage() {
			return mPackage;
		}

		public String getQualifiedName() {
			return mPackage == null || mPackage.length() == 0 ? mName : mPackage + "." + mName;
		}

		/**
		 * The text, number, binary or composite child that says what the type is.
		 */
		public Node getSpecializer() {
			return getChildren().isEmpty() ? null : (Node) getChildren().getFirst();
		}
	}

	public static class Specializer extends SimpleNode {
		public Integer mJdbcType;
		public String mLength;

		public int getJdbcType() {
			return mJdbcType == null ? Types.OTHER : mJdbcType.intValue();
		}
	}

	public static class Text extends Specializer {
	}

	public static class Number extends Specializer {
	}

	public static class Binary extends Specializer {
	}

	public static class Composite extends Container {
		public List getAttributes() {
			return all(Attribute.class);
		}
	}

	public static class Constraint extends SimpleNode {
	}

	public static class And extends Constraint {
	}

	public static class Or extends Constraint {
	}

	public static class Not extends Constraint {
	}

	public static class Range extends Constraint {
		public String mMin;
		public String mMax;
	}

	public static class RegExp extends Constraint {
	}

	public static class Enumeration extends Constraint {
	}

	public static class Value extends SimpleNode {
	}

	public static class Validation extends Constraint {
		public String mClass;
	}

	public static class ExpressionNode extends Constraint {
		public Expression.Operator mOperator;
		public String mValue;
	}

	public static class Pool extends NamedObject {
		public String mURL;
		public String mDriver;
		public String mUser;
		public String mPassword;

		public String getURL() {
			return mURL;
		}

		public String getDriver() {
			return mDriver;
		}

		public String getUser() {
			return mUser;
		}

		public String getPassword() {
			return mPassword;
		}

		public Tables getTables() {
			return (Tables) find(Tables.class, null);
		}

		public Import getImports() {
			return (Import) find(Import.class, null);
		}

		public ORMapping getORMapping() {
			return (ORMapping) find(ORMapping.class, null);
		}
	}

	public static class Tables extends Container {
		/**
		 * The tables by qualified name.
		 */
		public HashMap getTables() {
			HashMap result = new HashMap();
			for (Iterator i = all(TableDescriptor.class).iterator(); i.hasNext();) {
				TableDescriptor table = (TableDescriptor) i.next();
				result.put(table.getQualifiedName(), table);
			}
			return result;
		}

		public TableDescriptor getTable(String qualifiedName) {
			return (TableDescriptor) getTables().get(qualifiedName);
		}
	}

	public static class TableDescriptor extends NamedObject {
		public String mSchema;

		public void setSchema(String schema) {
			mSchema = schema;
		}

		public String getSchema() {
			return mSchema;
		}

		public String getQualifiedName() {
			return mSchema == null || mSchema.length() == 0 ? mName : mSchema + "." + mName;
		}

		/**
		 * The columns by name.
		 */
		public HashMap getColumns() {
			HashMap result = new HashMap();
			for (Iterator i = all(ColumnDescriptor.class).iterator(); i.hasNext();) {
				ColumnDescriptor column = (ColumnDescriptor) i.next();
				result.put(column.getName(), column);
			}
			return result;
		}

		public ColumnDescriptor getColumn(String name) {
			return (ColumnDescriptor) find(ColumnDescriptor.class, name);
		}
	}

	public static class ColumnDescriptor extends NamedObject {
		public Integer mJdbcType;
		public Boolean mNull;
		public Boolean mUnique;
		public Boolean mPrimaryKey;

		public ColumnDescriptor() {
		}

		/**
		 * A new column of the table, added to it.
		 */
		public ColumnDescriptor(TableDescriptor table) throws Exception {
			table.add(this);
		}

		public int getJdbcType() {
			return mJdbcType == null ? Types.OTHER : mJdbcType.intValue();
		}

		public void setJdbcType(short type) {
			mJdbcType = Integer.valueOf(type);
		}

		public boolean isNull() {
			return Boolean.TRUE.equals(mNull);
		}

		public void setNull(boolean value) {
			mNull = Boolean.valueOf(value);
		}

		public boolean isUnique() {
			return Boolean.TRUE.equals(mUnique);
		}

		public void setUnique(boolean value) {
			mUnique = Boolean.valueOf(value);
		}

		public boolean isPrimaryKey() {
			return Boolean.TRUE.equals(mPrimaryKey);
		}

		public void setPrimaryKey(boolean value) {
			mPrimaryKey = Boolean.valueOf(value);
		}
	}

	public static class Sql extends SimpleNode {
	}

	public static class Import extends SimpleNode {
	}

	public static class ImportPackage extends SimpleNode {
		public String mPackage;

		public String getPackage() {
			return mPackage;
		}
	}

	public static class ImportClass extends SimpleNode {
		public String mClazz;

		public String getClazz() {
			return mClazz;
		}
	}

	public static class JdbcHint extends SimpleNode {
	}

	public static class MappingHint extends SimpleNode {
	}

	public static class ORMapping extends SimpleNode {
	}

	public static class Mapping extends SimpleNode {
	}

	public static class MapClass extends Mapping {
		public String mClazz;
		public String mTable;
		public String mTidColumn;

		public String getClazz() {
			return mClazz;
		}

		public String getTable() {
			return mTable;
		}
	}

	public static class MapBaseType extends Mapping {
		public String mClazz;
		public String mTable;
		public String mParentTable;
	}

	public static class MapSubType extends MapBaseType {
	}

	public static class MapAttribute extends Mapping {
		public String mAttribute;
		public String mColumn;
	}

	public static class Argument extends SimpleNode {
	}

	/**
	 * A relationship mapped by a foreign key: from-column and to-column are "table.column".
	 */
	public static class SimpleRelationMapping extends Mapping {
		public String mRelation;
		public String mFromColumn;
		public String mToColumn;

		public String getRelation() {
			return mRelation;
		}

		public String getFromColumn() {
			return mFromColumn;
		}

		public String getToColumn() {
			return mToColumn;
		}
	}

	public static class BridgeRelationMapping extends Mapping {
		public String mRelation;
		public String mTable;
		public String mBridgeFromColumn;
		public String mBridgeToColumn;
	}

	/**
	 * A relationship mapped by several columns (column-mapping children).
	 */
	public static class NMapRelationship extends Mapping {
		public String mRelation;
	}

	public static class NMapBridgeRelationship extends NMapRelationship {
		public String mTable;
	}

	public static class ColumnMapping extends Mapping {
		public String mFromColumn;
		public String mToColumn;
	}

	public static class BridgeFromColumnMapping extends ColumnMapping {
	}

	public static class BridgeToColumnMapping extends ColumnMapping {
	}

	public Model() throws Exception {
		super(false);
		registerField(NamedObject.class, "name", "mName", null, null, true);
		named("package", Package.class);
		named("entity-type", ClassDescriptor.class, "package", "mPackage", "extends", "mSuper");
		named("properties", Properties.class);
		named("attribute", Attribute.class, "type", "mType");
		registerField(Attribute.class, "primary-key", "mPrimaryKey", BOOLEAN, null, true);
		registerField(Attribute.class, "constraint", "mConstraint", null, null, false);
		named("relationship", Relationship.class, "to", "mTo", "inverse", "mInverse");
		registerField(Relationship.class, "multiplicity", "mMultiplicity", new ConstantConverter(Multiplicity.VALUES),
			null, true);
		registerField(Relationship.class, "navigatable", "mNavigatable", BOOLEAN, null, true);
		registerField(Relationship.class, "path-name", "mPathName", null, null, false);
		registerField(Relationship.class, "cascading-deletion", "mCascadingDeletion", new ConstantConverter(
			new Object[] { CascadingDeletionMode.ALWAYS, CascadingDeletionMode.NEVER, CascadingDeletionMode.MULTIPLICITY }),
			null, true);
		named("localized-string", LocalizedString.class);
		named("translation", Translation.class, "language", "mLanguage");
		named("type", AttributeType.class, "package", "mPackage");
		named("text", Text.class, "length", "mLength");
		named("number", Number.class, "length", "mLength");
		named("binary", Binary.class, "length", "mLength");
		registerField(Specializer.class, "jdbc-type", "mJdbcType", new JDBCTypeConverter(), null, true);
		named("composite", Composite.class);
		named("constraint", Constraint.class);
		named("and", And.class);
		named("or", Or.class);
		named("not", Not.class);
		named("range", Range.class, "min", "mMin", "max", "mMax");
		named("regexp", RegExp.class);
		named("enumeration", Enumeration.class);
		named("value", Value.class);
		named("validation", Validation.class, "class", "mClass");
		named("expression", ExpressionNode.class, "value", "mValue");
		registerField(ExpressionNode.class, "operator", "mOperator", new ConstantConverter(
			new Object[] { Expression.EQ, Expression.NE, Expression.LT, Expression.LE, Expression.GT, Expression.GE }),
			null, true);
		named("pool", Pool.class, "url", "mURL", "driver", "mDriver", "user", "mUser", "password", "mPassword");
		named("tables", Tables.class);
		named("table", TableDescriptor.class, "schema", "mSchema");
		named("column", ColumnDescriptor.class);
		registerField(ColumnDescriptor.class, "jdbc-type", "mJdbcType", new JDBCTypeConverter(), null, true);
		registerField(ColumnDescriptor.class, "null", "mNull", BOOLEAN, null, true);
		registerField(ColumnDescriptor.class, "unique", "mUnique", BOOLEAN, null, true);
		registerField(ColumnDescriptor.class, "primary-key", "mPrimaryKey", BOOLEAN, null, true);
		named("sql", Sql.class);
		named("import", Import.class);
		named("import-package", ImportPackage.class, "package", "mPackage");
		named("import-class", ImportClass.class, "class", "mClazz");
		named("jdbc-hint", JdbcHint.class);
		named("mapping-hint", MappingHint.class);
		named("or-mapping", ORMapping.class);
		named("map-class", MapClass.class, "class", "mClazz", "table", "mTable", "tid-column", "mTidColumn");
		named("map-base-type", MapBaseType.class, "class", "mClazz", "table", "mTable", "parent-table", "mParentTable");
		named("map-sub-type", MapSubType.class);
		named("map-attribute", MapAttribute.class, "attribute", "mAttribute", "column", "mColumn");
		named("argument", Argument.class);
		named("map-relationship", SimpleRelationMapping.class, "relationship", "mRelation", "from-column",
			"mFromColumn", "to-column", "mToColumn");
		named("map-bridge-relationship", BridgeRelationMapping.class, "relationship", "mRelation", "table", "mTable",
			"bridge-from-column", "mBridgeFromColumn", "bridge-to-column", "mBridgeToColumn");
		named("nmap-relationship", NMapRelationship.class, "relationship", "mRelation");
		named("nmap-bridge-relationship", NMapBridgeRelationship.class, "table", "mTable");
		named("column-mapping", ColumnMapping.class, "from-column", "mFromColumn", "to-column", "mToColumn");
		named("bridge-from-column-mapping", BridgeFromColumnMapping.class);
		named("bridge-to-column-mapping", BridgeToColumnMapping.class);
	}

	/**
	 * Registers the element and its string attributes (name, field pairs).
	 */
	private void named(String element, Class nodeClass, String... fields) {
		registerClass(element, nodeClass);
		for (int i = 0; i + 1 < fields.length; i += 2)
			registerField(nodeClass, fields[i], fields[i + 1], null, null, true);
	}
}
