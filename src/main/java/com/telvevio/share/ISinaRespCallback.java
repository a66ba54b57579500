/*
 * A Sina response callback that adds nothing to IAuthCallback.
 */
package com.telvevio.share;

import com.telvevio.Login.auth.IAuthCallback;

public interface ISinaRespCallback extends IAuthCallback {

}
