// Stand-in for AndPermission's Rationale: resume() goes on with the request after the rationale.
package com.yanzhenjie.permission;

public interface Rationale {
    void resume();
}
