/*
 * Abstract base type with no members or behaviour of its own.
 */
package com.caldetor.livechess.service.tournament;

public abstract class ExportState {
}
