/*
 * Lists the ways a station shortcut request can fail, as three singleton cases of one interface.
 * Callers can tell the cases apart by type or by the INSTANCE objects.
 */
package com.garrorel.pcradio.domain.shortcut;

public abstract interface StationShortcutRequestError {
  /**
   * Each case is a final class with a shared INSTANCE. Equality is by type, so any two instances
   * of the same case compare equal even if more are created.
   */
  public static final class InvalidStation implements StationShortcutRequestError {
    public static final InvalidStation INSTANCE = new InvalidStation();
    
    public boolean equals(Object object) {
      if (this == object)
        return true; 
      return (object instanceof InvalidStation);
    }
    
    /**
     * A fixed constant works here because all instances of a case are equal, which keeps hashCode
     * consistent with equals.
     */
    public int hashCode() {
      return 1025403063;
    }
    
    public String toString() {
      return "InvalidStation";
    }
  }
  
  public static final class SystemPermissionDenied implements StationShortcutRequestError {
    public static final SystemPermissionDenied INSTANCE = new SystemPermissionDenied();
    
    public boolean equals(Object object) {
      if (this == object)
        return true; 
      return (object instanceof SystemPermissionDenied);
    }
    
    /**
     * A fixed constant, consistent with the type-based equals.
     */
    public int hashCode() {
      return 138496531;
    }
    
    public String toString() {
      return "SystemPermissionDenied";
    }
  }
  
  public static final class Unknown implements StationShortcutRequestError {
    public static final Unknown INSTANCE = new Unknown();
    
    public boolean equals(Object object) {
      if (this == object)
        return true; 
      return (object instanceof Unknown);
    }
    
    public int hashCode() {
      // A fixed constant, consistent with the type-based equals.
      return -1448023024;
    }
    
    public String toString() {
      return "Unknown";
    }
  }
}
