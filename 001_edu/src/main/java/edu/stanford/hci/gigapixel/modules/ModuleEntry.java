package edu.stanford.hci.gigapixel.modules;

/**
 * Software entry point of a module.
 */
public abstract class ModuleEntry {

  /**
   * Subclasses receive the raw argument array and define what it means.
   */
  public abstract void runModule(String[] args);

}
