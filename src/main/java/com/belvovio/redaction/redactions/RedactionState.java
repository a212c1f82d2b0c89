package com.belvovio.redaction.redactions;

import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.licensing.LicenseManager;
import com.belvovio.redaction.licensing.LicenseValidation;

/***
 * Contains current state (operation license and result) of single ongoing redaction operation.
 */
public final class RedactionState {
	//region Fields

	private final LicenseValidation  license = LicenseManager.createValidation();

	private boolean rejectedByUser = false;
	//endregion

	//region Properties

	/***
	 * Contains result of license check for current redaction operation.
	 */
	public final LicenseValidation getLicense() {
		return license;
	}

	/***
	 * Determines if current operation is rejected by user or not.
	 */
	public final boolean isRejectedByUser() {
		return rejectedByUser;
	}
	public final void setRejectedByUser(boolean value) {
		if (!rejectedByUser)
			rejectedByUser = value;
	}

	/***
	 * Contains current operation result.
	 */
	public final RedactionResult getResult() {
		//if we have no license
		if (!getLicense().isValid())
			//we can't redact anything
			return RedactionResult.partial(getLicense().getMessage());
		else if (isRejectedByUser())
			//user has rejected the action
			return RedactionResult.partial("Changes were partially rejected by user");
		else
			//default value
			return RedactionResult.successful();
	}
	//endregion
}
