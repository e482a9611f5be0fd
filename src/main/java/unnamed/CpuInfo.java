/*
 * Caches the processor count once, when the class is initialized.
 */
package unnamed;

public abstract class CpuInfo {
   public final static int processorCount = Runtime.getRuntime().availableProcessors(); 
}
