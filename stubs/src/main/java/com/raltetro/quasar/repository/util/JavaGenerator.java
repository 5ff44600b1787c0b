/*
 * Stand-in for the framework's com.raltetro.quasar.repository.util.JavaGenerator (not served by
 * any registry): writes Java sources for model classes under a directory, one file per type: the
 * class (a field and accessors per attribute, typed by its attribute type's jdbc-type, and per
 * relationship, typed by the relation type), and optionally its interface, a subclass and the
 * subclass's interface; the last two are written only where no file is yet, as they are meant for
 * hand-written code. Each kind has its own package, prefix and suffix; types refer to each other
 * by qualified name.
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.util.Progress;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Types;
import java.util.Iterator;

public class JavaGenerator {
	private static final int CLASS = 0;
	private static final int INTERFACE = 1;
	private static final int SUBCLASS = 2;
	private static final int SUBCLASS_INTERFACE = 3;

	private final File mDirectory;
	private final ModelReader mReader;
	private final String mLanguage;
	private final Progress mProgress;
	private final boolean[] mGenerate = { true, false, false, false };
	private final String[][] mNames = { { "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" } };
	private boolean mPrivate;
	private boolean mExportRelations;
	private String mClassImport = "";
	private String mClassException = "";
	private String mClassRelation = "Object";
	private String mInterfaceImport = "";
	private String mInterfaceException = "";
	private String mInterfaceRelation = "Object";
	private String mGetter = "return $GETVALUE;";
	private String mSetter = "$SETVALUE;";

	public JavaGenerator(String directory, Repository repository, String language, Progress progress) throws Exception {
		mDirectory = new File(directory);
		mReader = new ModelReader(repository);
		mLanguage = language;
		mProgress = progress;
	}

	/**
	 * The model package for an empty configured one, else the configured one with $0 replaced by
	 * the model package and $1 to $9 by its parts.
	 */
	public static String getPackage(String modelPackage, String configuredPackage) {
		if (configuredPackage == null || configuredPackage.trim().length() == 0)
			return modelPackage;
		String[] parts = modelPackage.split("\\.");
		String result = configuredPackage.trim().replace("$0", modelPackage);
		for (int i = parts.length; i > 0; i--)
			result = result.replace("$" + i, parts[i - 1]);
		return result;
	}

	public void generatePrivateVariables(boolean value) {
		mPrivate = value;
	}

	public void exportRelations(boolean value) {
		mExportRelations = value;
	}

	public void generateInterface(boolean value) {
		mGenerate[INTERFACE] = value;
	}

	public void generateSubclass(boolean value) {
		mGenerate[SUBCLASS] = value;
	}

	public void generateSubclassInterface(boolean value) {
		mGenerate[SUBCLASS_INTERFACE] = value;
	}

	public void setClassPrefixSuffix(String pkg, String prefix, String suffix) {
		mNames[CLASS] = new String[] { pkg, prefix, suffix };
	}

	public void setInterfacePrefixSuffix(String pkg, String prefix, String suffix) {
		mNames[INTERFACE] = new String[] { pkg, prefix, suffix };
	}

	public void setSubclassPrefixSuffix(String pkg, String prefix, String suffix) {
		mNames[SUBCLASS] = new String[] { pkg, prefix, suffix };
	}

	public void setSubclassInterfacePrefixSuffix(String pkg, String prefix, String suffix) {
		mNames[SUBCLASS_INTERFACE] = new String[] { pkg, prefix, suffix };
	}

	public void setClassImport(String text) {
		mClassImport = text;
	}

	public void setClassException(String text) {
		mClassException = text;
	}

	public void setClassRelation(String text) {
		mClassRelation = text;
	}

	public void setSetterTemplate(String text) {
		mSetter = text;
	}

	public void setGetterTemplate(String text) {
		mGetter = text;
	}

	public void setInterfaceImport(String text) {
		mInterfaceImport = text;
	}

	public void setInterfaceException(String text) {
		mInterfaceException = text;
	}

	public void setInterfaceRelation(String text) {
		mInterfaceRelation = text;
	}

	/**
	 * The qualified name of the kind of type for the model class "pkg.Name".
	 */
	private String name(int kind, String modelClass) {
		int dot = modelClass.lastIndexOf('.');
		String pkg = getPackage(modelClass.substring(0, Math.max(dot, 0)), mNames[kind][0]);
		return (pkg.length() == 0 ? "" : pkg + ".") + mNames[kind][1] + modelClass.substring(dot + 1) + mNames[kind][2];
	}

	private static String throwsClause(String exception) {
		return exception == null || exception.trim().length() == 0 ? "" : " throws " + exception.trim();
	}

	private String javaType(Model.Attribute attribute, Model.ClassDescriptor clazz) {
		Model.AttributeType type = attribute.getType() == null ? null : (Model.AttributeType) mReader.find(
			Repository.TYPE, ModelReader.qualify(attribute.getType(), clazz.getPackage()));
		if (type == null || !(type.getSpecializer() instanceof Model.Specializer))
			return "Object";
		switch (ModelReader.jdbcType((Model.Specializer) type.getSpecializer())) {
		case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.CLOB:
			return "String";
		case Types.BIT: case Types.BOOLEAN:
			return "Boolean";
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
			return "Integer";
		case Types.BIGINT:
			return "Long";
		case Types.REAL: case Types.FLOAT: case Types.DOUBLE:
			return "Double";
		case Types.NUMERIC: case Types.DECIMAL:
			return "java.math.BigDecimal";
		case Types.DATE:
			return "java.sql.Date";
		case Types.TIME:
			return "java.sql.Time";
		case Types.TIMESTAMP:
			return "java.sql.Timestamp";
		case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB:
			return "byte[]";
		default:
			return "Object";
		}
	}

	public void generate(Model.ClassDescriptor descriptor) throws Exception {
		String model = descriptor.getQualifiedName();
		String superClass = descriptor.getSuper() == null ? null
			: ModelReader.qualify(descriptor.getSuper(), descriptor.getPackage());
		StringBuffer fields = new StringBuffer();
		StringBuffer methods = new StringBuffer();
		StringBuffer signatures = new StringBuffer();
		String modifier = mPrivate ? "private " : "protected ";
		String classThrows = throwsClause(mClassException);
		String interfaceThrows = throwsClause(mInterfaceException);
		for (Iterator i = descriptor.getAttributes().iterator(); i.hasNext();) {
			Model.Attribute attribute = (Model.Attribute) i.next();
			String field = attribute.getName();
			String type = javaType(attribute, descriptor);
			String name = Character.toUpperCase(field.charAt(0)) + field.substring(1);
			fields.append("\t" + modifier + type + " " + field + ";\n");
			methods.append("\n\tpublic " + type + " get" + name + "()" + classThrows + " {\n\t\t"
				+ mGetter.replace("$GETVALUE", field) + "\n\t}\n\n\tpublic void set" + name + "(" + type + " value)"
				+ classThrows + " {\n\t\t" + mSetter.replace("$SETVALUE", "this." + field + " = value") + "\n\t}\n");
			signatures.append("\t" + type + " get" + name + "()" + interfaceThrows + ";\n\n\tvoid set" + name + "("
				+ type + " value)" + interfaceThrows + ";\n\n");
		}
		for (Iterator i = descriptor.getRelations().iterator(); i.hasNext();) {
			String field = ((Model.Relationship) i.next()).getName();
			String name = Character.toUpperCase(field.charAt(0)) + field.substring(1);
			fields.append("\t" + (mExportRelations ? "public " : modifier) + mClassRelation + " " + field + ";\n");
			methods.append("\n\tpublic " + mClassRelation + " get" + name + "()" + classThrows + " {\n\t\t"
				+ mGetter.replace("$GETVALUE", field) + "\n\t}\n");
			signatures.append("\t" + mInterfaceRelation + " get" + name + "()" + interfaceThrows + ";\n\n");
		}
		write(CLASS, model, mClassImport, "class", (superClass == null ? "" : " extends " + name(CLASS, superClass))
			+ (mGenerate[INTERFACE] ? " implements " + name(INTERFACE, model) : ""), fields + methods.toString(), true);
		if (mGenerate[INTERFACE])
			write(INTERFACE, model, mInterfaceImport, "interface",
				superClass == null ? "" : " extends " + name(INTERFACE, superClass), signatures.toString(), true);
		if (mGenerate[SUBCLASS])
			write(SUBCLASS, model, "", "class", " extends " + name(CLASS, model)
				+ (mGenerate[SUBCLASS_INTERFACE] ? " implements " + name(SUBCLASS_INTERFACE, model) : ""), "", false);
		if (mGenerate[SUBCLASS] && mGenerate[SUBCLASS_INTERFACE])
			write(SUBCLASS_INTERFACE, model, "", "interface",
				mGenerate[INTERFACE] ? " extends " + name(INTERFACE, model) : "", "", false);
	}

	/**
	 * Writes the type's file (an existing one only when replace is set).
	 */
	private void write(int kind, String model, String imports, String what, String heading, String body,
		boolean replace) throws Exception {
		String name = name(kind, model);
		int dot = name.lastIndexOf('.');
		File file = new File(mDirectory, name.replace('.', File.separatorChar) + ".java");
		if (!replace && file.exists())
			return;
		mProgress.message("generate " + file.getPath());
		file.getParentFile().mkdirs();
		String text = (dot < 0 ? "" : "package " + name.substring(0, dot) + ";\n\n")
			+ (imports.trim().length() == 0 ? "" : imports.trim() + "\n\n") + "/**\n * "
			+ ("de".equals(mLanguage) ? "Erzeugt aus der Modellklasse " : "Generated from the model class ") + model
			+ ".\n */\npublic " + what + " " + name.substring(dot + 1) + heading + " {\n" + body + "}\n";
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
