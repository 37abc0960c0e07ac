package com.calberia.util;

/**
 * Represents an object that can be executed on demand.
 *
 */
public interface Command {

   /**
    * Runs the action. When it runs is up to the caller.
    */
   public void exe();
}
