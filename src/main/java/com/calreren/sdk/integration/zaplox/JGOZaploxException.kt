/*
 * A Zaplox action failure that passes its error code and message unchanged to ActionException.
 */
package com.calreren.sdk.integration.zaplox

import com.calreren.sdk.integration.JGOAsyncActionStatusInteractor

public class JGOZaploxException(errorCode: String, message: String) :
    JGOAsyncActionStatusInteractor.ActionException(errorCode, message)
