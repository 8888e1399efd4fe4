/*
 * Callback reporting whether the input pad has opened or closed.
 */
package com.talravan.ksjoke.struct;

public interface ChatEditTextListener {

    void inputpadOpen(boolean isopen);

}
