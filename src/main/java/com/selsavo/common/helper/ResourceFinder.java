/*
 * Scans the class path for the class files under a package and turns them into loaded Class
 * objects. getClassesList builds a classpath*: pattern and reads each matching file's class name
 * from its bytecode metadata through a caching reader factory. It drops package-info entries and
 * passes the names to getClassesListFromName, which loads them with the default class loader.
 * getClassesArray only copies that list into an array.
 */
package com.selsavo.common.helper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.util.ClassUtils;

/**
 * Finds classes on the class path, in folders and jars alike, for XMLMarshaller to bind. A class
 * that cannot be read or loaded is an IllegalStateException, not a silently smaller list.
 */
public class ResourceFinder {

	public static Class<?>[] getClassesArray(String basePackage) {
		List<Class<?>> classes = getClassesList(basePackage);
		return classes.toArray(new Class<?>[classes.size()]);
	}

	/**
	 * Every class under basePackage and its subpackages, package-info left out.
	 */
	public static List<Class<?>> getClassesList(String basePackage) {
		ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
		MetadataReaderFactory readerFactory = new CachingMetadataReaderFactory(resolver);
		String pattern = ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX + ClassUtils.convertClassNameToResourcePath(basePackage) + "/**/*.class";

		List<String> names = new ArrayList<String>();
		try {
			for(Resource resource : resolver.getResources(pattern)) {
				// The name is read from the class file's metadata, so no class is loaded while
				// scanning; loading happens only afterwards, by name.
				String name = readerFactory.getMetadataReader(resource).getClassMetadata().getClassName();
				if(!name.endsWith("package-info")) names.add(name);
			}
		} catch(IOException e) {
			throw new IllegalStateException("class path scan failed - " + basePackage, e);
		}
		return getClassesListFromName(names.toArray(new String[names.size()]));
	}

	/**
	 * Loads each class by its full name; the list is mutable.
	 */
	public static List<Class<?>> getClassesListFromName(String... names) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for(String name : names) {
			try {
				classes.add(ClassUtils.forName(name, ClassUtils.getDefaultClassLoader()));
			} catch(ClassNotFoundException | LinkageError e) {
				throw new IllegalStateException("class not found - " + name, e);
			}
		}
		return classes;
	}
}
