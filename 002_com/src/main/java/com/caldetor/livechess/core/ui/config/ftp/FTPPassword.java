/*
 * Declares an empty class with no fields or methods.
 */
package com.caldetor.livechess.core.ui.config.ftp;

public class FTPPassword {

}
