// Stand-in for the desktop client's ExternalizeMessages: looks texts up in the package's messages bundle.
package com.ez.mu.utils;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public abstract class ExternalizeMessages {

    public interface ResourceBundleBuilder {
        ResourceBundle getBundle(String bundlePath);
    }

    protected ExternalizeMessages() {
    }

    /**
     * The text of <code>resourceClass.getSimpleName() + "." + key</code> in the bundle
     * <code>messages</code> of the class's package, with <code>{0}</code>... filled by args.
     */
    public static String getString(Class resourceClass, String key, Object[] args,
                    ResourceBundleBuilder builder) {
        ResourceBundle bundle = builder.getBundle(resourceClass.getPackageName() + ".messages"); //$NON-NLS-1$
        return MessageFormat.format(bundle.getString(resourceClass.getSimpleName() + "." + key), args); //$NON-NLS-1$
    }
}
