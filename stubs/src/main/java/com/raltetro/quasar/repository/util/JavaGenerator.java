/*
 * Stand-in for the framework's com.raltetro.quasar.repository.util.JavaGenerator (not served by
 * any registry): writes Java sources for model classes.
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.util.Progress;

public class JavaGenerator {
	public JavaGenerator(String directory, Repository repository, String language, Progress progress) {
		throw new UnsupportedOperationException(NotYet.GENERATORS);
	}

	/**
	 * The Java package of a model package under the configured one.
	 */
	public static String getPackage(String modelPackage, String configuredPackage) {
		throw new UnsupportedOperationException(NotYet.GENERATORS);
	}

	public void generatePrivateVariables(boolean value) {
	}

	public void exportRelations(boolean value) {
	}

	public void generateInterface(boolean value) {
	}

	public void generateSubclass(boolean value) {
	}

	public void generateSubclassInterface(boolean value) {
	}

	public void setClassPrefixSuffix(String pkg, String prefix, String suffix) {
	}

	public void setInterfacePrefixSuffix(String pkg, String prefix, String suffix) {
	}

	public void setSubclassPrefixSuffix(String pkg, String prefix, String suffix) {
	}

	public void setSubclassInterfacePrefixSuffix(String pkg, String prefix, String suffix) {
	}

	public void setClassImport(String text) {
	}

	public void setClassException(String text) {
	}

	public void setClassRelation(String text) {
	}

	public void setSetterTemplate(String text) {
	}

	public void setGetterTemplate(String text) {
	}

	public void setInterfaceImport(String text) {
	}

	public void setInterfaceException(String text) {
	}

	public void setInterfaceRelation(String text) {
	}

	public void generate(Model.ClassDescriptor descriptor) throws Exception {
	}
}
