/*
 * Configures a JAXB2 marshaller with classes that ResourceFinder finds by package name or by class
 * name. setBasePackage and setBasePackages replace the bound classes, while addClasses merges new
 * classes with those already bound. So a replacing call must come before any adding call, or the
 * added classes are lost.
 */
package com.selsavo.common.spring;

import com.selsavo.common.helper.ResourceFinder;
import com.selsavo.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.util.CollectionUtils;

public class XMLMarshaller extends Jaxb2Marshaller{
    public void setBasePackage(String basePackage) {
        Class<?>[] classes = ResourceFinder.getClassesArray(basePackage);
        super.setClassesToBeBound(classes);
    }

    /**
     * Classes from all packages are gathered in list order, and duplicates across packages are not
     * removed.
     */
    public void setBasePackages(List<String> basePackages) {
        Class<?>[] classes = null;

        List<Class<?>> classesList = new ArrayList<Class<?>>();
        List<Class<?>> tempClasses = null;

        for(String basePackage : basePackages){
            tempClasses = ResourceFinder.getClassesList(basePackage);
            classesList.addAll(tempClasses);
        }

        classes = new Class<?>[classesList.size()];

        int index = 0;
        for(Class<?> tempClass : classesList){
            classes[index] = tempClass;
            ++index;
        }
        tempClasses = null;
        classesList = null;

        super.setClassesToBeBound(classes);
    }

    /**
     * Null or empty input changes nothing. Otherwise the classes already bound are appended to
     * classList itself, so the caller's list changes too, and the new classes come first in the
     * bound array.
     */
    public void addClasses(List<Class<?>> classList) {
        if(ListUtils.notNullCheck(classList)) {
            List<Class<?>> oldList = CollectionUtils.arrayToList(super.getClassesToBeBound());
            classList.addAll(oldList);

            Class<?>[] tempClasses = new Class<?>[classList.size()];

            int index = 0;
             for (Class<?> tempClass : classList) {
                tempClasses[index] = tempClass;
                ++index;
            }
            
            classList  = null;
            super.setClassesToBeBound(tempClasses);
        }
    }

    /**
     * ResourceFinder resolves the names to classes before the merge.
     */
    public void addClasses(String... names) {
        this.addClasses(ResourceFinder.getClassesListFromName(names));
    }
}
