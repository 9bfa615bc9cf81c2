/*
 * Declares an empty class with no fields or methods.
 */
package com.caldetor.livechess.dgt.caissa;

public class DDINackBoardModule
{
}
