package com.ellaza.mapdal;

/**
 * Thrown when a module is initialised before what it depends on.
 */
public class InitializationException extends Exception {
	private static final long serialVersionUID = 1L;

	public InitializationException(String message) {
		super(message);
	}
}
