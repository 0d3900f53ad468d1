/*
 * Static holder of two lock objects and flags; acquire() and release() have empty bodies and no
 * effect.
 */
package unnamed;

public class Locks {
  
  private static Object readLock  = new Object();
  private static Object writeLock = new Object();
  
  private boolean dirty = false;
  private static boolean enabled = true;
  
  private Locks() {  
  }
  
  public static void acquire() {
  }
  
  public static void release() {
  }  
}
