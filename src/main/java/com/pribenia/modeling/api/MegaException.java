package com.pribenia.modeling.api;

/**
 * MEGA API exception.
 */
public class MegaException extends Exception {

	/**
	 * Default and only serial version UID
	 */
	private static final long serialVersionUID = -3543706188746239324L;
	
	/**
	 * Enumerate the different mode for the exception.
	 */
	public enum Mode { 
		/** Low-level system error */ 
		SYSTEM(1666),
		/** Application error */
		APPLICATIF(1667),
		/** High-level, easy to understand user message */ 
		MESSAGE(1668),
		/** Low-level warning */ 
		WARNING(1669),
		/** Debug message */
		DEBUG(1670);
		
		/**
		 * Fixed for each constant, running from 1666 for SYSTEM to 1670 for DEBUG.
		 */
		private final int modeId;
		
		/**
		 * Mode constructor.
		 * 
		 * @param modeId
		 *            Associated debug identifier.
		 */
		private Mode(int modeId) {
			this.modeId = modeId;
		}
		
		/**
		 * Return the associated debug identifier for this mode.
		 * 
		 * @return Debug identifier.
		 */
		public int getModeId(){
			return modeId;
		}
	}
	
	/**
	 * Current exception message mode. Defines how the MegaException is displayed when shown to user.
	 */
	private Mode mode = Mode.SYSTEM;
	
	
	/** 
	 * A simple message to display when this exception is translated. 
	 *
	 * @param message
	 *            Message associated to the exception.
	 */
	public MegaException(String message) {
		super(message);
	}
	
	/**
	 * Constructor that accepts a message and the associated mode.
	 *
	 * @param message
	 *            Message associated to the exception.
	 * @param mode
	 *            Mode associated to the exception.
	 */
	public MegaException(String message, Mode mode) {
		super(message);
		// toString() switches on mode, so a null mode makes it throw NullPointerException.
		this.mode = mode;
	}
	
	/** 
	 * The mode associated to the exception.
	 * 
	 * @param mode
	 *            Mode associated to the exception.
	 */
	public MegaException(Mode mode) {
		// No message is set here. In SYSTEM or MESSAGE mode, toString() therefore falls back to
		// the generic support text.
		this.mode = mode;
	}
	
	/**
	 * Returns the mode associated to the MegaException.
	 *
	 * @return Exception mode.
	 */
	public Mode getMode(){
		return mode;
	}
	
	/**
	 * Sets the mode associated to the MegaException.
	 *
	 * @param mode
	 *            Exception mode.
	 */
	public void setMode(Mode mode) {
		// A null mode makes toString() throw NullPointerException, because it switches on this
		// field.
		this.mode = mode;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Throwable#toString()
	 */
	public String toString() {
		String str = null;
		// APPLICATIF, DEBUG and WARNING show the full Throwable form, which is the class name plus
		// the message. MESSAGE and SYSTEM show only the message. If that message is null, a
		// generic text wrapping super.toString() is shown instead.
		switch(mode) {
		case APPLICATIF:
		case DEBUG:
		case WARNING:
			str = super.toString();
			break;
		case MESSAGE:
		case SYSTEM:
		default:
			str = getMessage();
			if (str == null)
				str = "The application has encountered an error ("+super.toString()+").\r\nIf this problem persists contact technical support.";
		}
		return str;
	}
}
