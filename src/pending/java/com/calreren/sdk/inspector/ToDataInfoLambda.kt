/*
 * Callback that passes its ActionParams to the data registry reached through the params' box owner
 * context.
 */
package com.calreren.sdk.inspector

import com.calreren.sdk.actiondata.ActionParams

class ToDataInfoLambda(
    private val `$actionParams`: ActionParams
) : () -> Unit {
  override fun invoke() {
    `$actionParams`.box.params.owner.context.dataRegistry.update(`$actionParams`)
  }
}
