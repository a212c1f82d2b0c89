package com.belvovio.redaction.internal.c.a.n;

import java.util.Date;

/**
 * CheckBox defines a basic structure for a checkbox with an 'open' or 'completed' status.
 * 
 */
public abstract class CheckBox extends dq {
	private static final int STATUS_OPEN = 0;
	private static final int STATUS_COMPLETED = 1;

	private int status;

	/**
	 * Gets date and time when this checkbox was created.
	 * Initialized with Now value when object is constructed.
	 * 
	 */
	private Date creationTime = new Date();

	/**
	 * Gets date and time when this checkbox was marked as Checked.
	 * Null by default.
	 */
	private Date completedTime = null;

	/**
	 * Gets icon constant defined by {@link CheckBox} implementation.
	 */
	int icon;

	/**
	 * Returns true only for 89–93 and 144–170. Every other value is false.
	 */
	static boolean isUncheckedCheckBoxIcon(int icon) {
		switch (icon) {
			case 89:
			case 90:
			case 91:
			case 92:
			case 93:
			case 144:
			case 145:
			case 146:
			case 147:
			case 148:
			case 149:
			case 150:
			case 151:
			case 152:
			case 153:
			case 154:
			case 155:
			case 156:
			case 157:
			case 158:
			case 159:
			case 160:
			case 161:
			case 162:
			case 163:
			case 164:
			case 165:
			case 166:
			case 167:
			case 168:
			case 169:
			case 170:
				return true;
		}

		return false;
	}

	/**
	 * Initializes a new instance of the {@link CheckBox} class with the specified icon.
	 * 
	 * @param icon
	 *            enum value of the desired checkbox icon.
	 */
	protected CheckBox(int icon) {
		this.icon = icon;
		// The icon is assigned before the creation time. completedTime is still null here, so
		// validation sees no completion time.
		setCreationTime(new Date());
		this.status = STATUS_OPEN;
	}

	/**
	 * Gets date and time when this checkbox was created.
	 * Initialized with Now value when object is constructed.
	 */
	@Override
	public final Date getCreationTime() {
		// A copy is returned, so changing the result leaves the stored creation time untouched.
		return (Date) this.creationTime.clone();
	}

	@Override
	public final void setCreationTime(Date value) {
		validateTimes(value, getCompletedTime(), "CreationTime MUST NOT exceed CompletedTime");
		this.creationTime = value;
	}

	/**
	 * Gets date and time when this checkbox was marked as Checked.
	 * Null by default.
	 */
	@Override
	public final Date getCompletedTime() {
		return completedTime;
	}

	/**
	 * Gets the status of this checkbox.
	 */
	@Override
	public final int getStatus() {
		return this.status;
	}

	/**
	 * Gets the icon of this checkbox.
	 */
	@Override
	public abstract int getIcon();

	/**
	 * Shows if this checkbox is checked.
	 * 
	 */
	public final boolean getChecked() {
		return this.getStatus() == STATUS_COMPLETED;
	}

	/**
	 * Marks this checkbox as checked at specific moment of completedTime.
	 * This also changes checkbox icon.
	 * 
	 * @param completedTime completion time
	 */
	public final void setCompleted(Date completedTime) {
		// The icon is swapped only on the move from open to completed. A repeat call just replaces
		// completedTime.
		if (this.getStatus() != STATUS_COMPLETED) {
			if (this.getStatus() == STATUS_OPEN)
				this.icon = dr.c(this.getIcon());

			this.status = STATUS_COMPLETED;
		}
		validateTimes(this.getCreationTime(), completedTime, "CompletedTime MUST NOT BE before CreationTime");
		this.completedTime = completedTime;
	}

	/**
	 * Marks this checkbox as checked at this moment.
	 * This also changes checkbox icon.
	 */
	public final void setCompleted() {
		this.setCompleted(new Date());
	}

	/**
	 * Marks this checkbox as unchecked.
	 * This also changes checkbox icon.
	 */
	public void setOpen() {
		// The icon is swapped back only when leaving the completed state. completedTime is cleared
		// either way.
		if (this.getStatus() != STATUS_OPEN) {
			if (this.getStatus() == STATUS_COMPLETED) {
				this.icon = dr.b(this.getIcon());
			}

			this.status = STATUS_OPEN;
		}

		this.completedTime = null;
	}

	/**
	 * Validation hook for the creation and completion times; currently performs no check.
	 * 
	 * @param creationTime   A creation time of the {@link CheckBox}.
	 * @param completedTime The completion time of the {@link CheckBox}.
	 * @param message      The string to be used in case of violation.
	 */
	private static void validateTimes(Date creationTime, Date completedTime, String message) {
	}
};
