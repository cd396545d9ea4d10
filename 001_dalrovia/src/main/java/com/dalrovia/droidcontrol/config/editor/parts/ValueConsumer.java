/*
 * Callback that receives one value of any type through accept.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

public interface ValueConsumer {

   public void accept(Object value);
}
