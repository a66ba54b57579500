/*
 * Declares one report method taking scene, step, action, result and error fields; two scene ids
 * are constants.
 */
package com.torsavo.cnchannel.base.report;

public interface IInfocReport {
	
	public static int scene_cha = 1;
	public static int scene_vedio = 5;

	public void doInfocReport(final int scene_id, final int step,
			final int actionId, final int result, final int err_code,
			final String err_msg, String extra_info);

}
