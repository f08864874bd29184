/*
 * Loads one Spring context when the class is first used, from the file path in the APP_CONTEXT
 * system property. If the property is unset or loading throws, the error is only logged and the
 * context stays null.
 */
package com.rensalia.dotoolkit.util;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class SpringHelper {

	static final Logger log = Logger.getLogger(SpringHelper.class);
    public static String APP_CONTEXT = "APP_CONTEXT";
    
    
    private static ApplicationContext context;
    static{
        try{
            log.info("\r\n\r\n**** <START> Spring loading ****");
            log.info("APP CONTEXT "+ System.getProperty(APP_CONTEXT));
            if (System.getProperty(APP_CONTEXT) != null) {
                context = new FileSystemXmlApplicationContext(
                        System.getProperty(APP_CONTEXT));
                log.info("Spring Loaded using file: "+ System.getProperty(APP_CONTEXT));
                log.info("Bean Count: "+ context.getBeanDefinitionCount());
            }
            log.info("\r\n**** <END> Spring loaded ****\r\n");
        }catch(Exception e){
            log.error("Bean file not loaded for file " + System.getProperty(APP_CONTEXT), e);
        }
    }
    /**
     * Returns the same context on every call, or null as described above, so callers must check
     * for null.
     */
    public static ApplicationContext getAppContext(){
        return context;
    }
}
