/*
 * Holds the custom permission name string for the Getui push service.
 */
package com.quasanix.app;

public final class Manifest {
    
    
    public static final class permission {
        
        public static final String app = "getui.permission.GetuiService.com.quasanix.app";
    }
}
