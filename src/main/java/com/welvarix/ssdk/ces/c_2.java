/*
 * Implements D by ignoring the string and calling e.access$4400 with true.
 */
package com.welvarix.ssdk.ces;

import com.welvarix.ssdk.D;

class c_2 implements D {
    c_2(e owner) {}

    @Override
    public void a(String value) {
        e.access$4400(true);
    }

}
