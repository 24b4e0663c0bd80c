/*
 * Callback with no arguments and no result, used here as the work steps handed to MtThread.
 */
package com.mt.utils;

import java.net.UnknownHostException;

public interface VoidFunction {

	void Function() throws UnknownHostException;
}
