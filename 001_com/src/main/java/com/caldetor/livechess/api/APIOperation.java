/*
 * Base for LiveChess operations: each concrete subclass carries a Description annotation and
 * implements run and check. Callers use execute, which turns any Throwable from run into an
 * EXCEPTION report. Results travel as Report objects built by the protected factory methods. A
 * PROMPT report carries a Scene callback that ui runs, and Report.warning chains a new report in
 * front of an existing one.
 */
package com.caldetor.livechess.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.function.Function;

import javafx.scene.Scene;

/**
 * APIOperation captures an operation in the LiveChess API and provides a standard retrieval of it's description,
 * normal execution with extended result and a precondition to check if the operation could be executed.
 * 
 */
public abstract class APIOperation {

	/**
	 * Must be present at runtime on each concrete subclass, because the constructor reads its
	 * value as the summary.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface Description {

		String value();

	}

	public enum Status {
		OK, WARNING, NOTPOSSIBLE, EXCEPTION, INFO, PROMPT, CANCEL
	}

	/* Members. */

	private String summary;

	/* API. */

	public class Report {

		private Status status;
		private String detail;
		private Throwable throwable;

		private Function<Scene, Report> callback;
		/**
		 * Set only by Report.warning, which links the new head report to the report it was called
		 * on; null otherwise.
		 */
		private Report next;

		public Report(Status status, String detail, Throwable throwable, Function<Scene, Report> callback) {
			this.status = status;
			this.detail = detail;
			this.throwable = throwable;
			this.callback = callback;
		}

		public Status getStatus() {
			return status;
		}

		public String getDetail() {
			return detail;
		}

		public Throwable getThrowable() {
			return throwable;
		}

		public APIOperation getAPIOperation() {
			return APIOperation.this;
		}

		public Report next() {
			return next;
		}

		/**
		 * With no callback, which is the case for every report except prompt ones, this returns a
		 * fresh OK report rather than null.
		 */
		public Report ui(Scene scene) {
			if (callback != null) {
				return callback.apply(scene);
			}
			return new Report(Status.OK, null, null, null);
		}

		/**
		 * Returns the new WARNING report, not this one; for example, r.warning("x") gives a head
		 * report whose next() is r.
		 */
		public Report warning(String message) {
			Report w = APIOperation.this.warning(message);
			w.next = this;
			return w;
		}

	}

	/* Contributor. */

	protected abstract Report run() throws Throwable;

	public abstract Report check();

	/* Utility. */

	protected APIOperation() {
		// getClass() is the runtime subclass, so the annotation must sit on that class itself;
		// without it, construction fails.
		Description description = getClass().getAnnotation(Description.class);
		if (description == null) {
			throw new IllegalStateException("APIOperations must have a description annotation: " + getClass().getName());
		}
		summary = description.value();
	}

	protected Report ok() {
		return new Report(Status.OK, null, null, null);
	}

	protected Report cancel() {
		return new Report(Status.CANCEL, null, null, null);
	}

	protected Report prompt(Function<Scene, Report> callback) {
		return new Report(Status.PROMPT, null, null, callback);
	}

	protected Report warning(String message) {
		return new Report(Status.WARNING, message, null, null);
	}

	protected Report info(String message) {
		return new Report(Status.INFO, message, null, null);
	}

	protected Report notPossible(String message) {
		return new Report(Status.NOTPOSSIBLE, message, null, null);
	}

	protected Report exception(String message, Throwable t) {
		return new Report(Status.EXCEPTION, message, t, null);
	}

	/* Normal API. */

	public final String getSummary() {
		return summary;
	}

	/**
	 * Catches every Throwable, Errors included, and returns an EXCEPTION report with a null detail
	 * instead of propagating it.
	 */
	public final Report execute() {
		try {
			return run();
		} catch (Throwable x) {
			return new Report(Status.EXCEPTION, null, x, null);
		}
	}

	/**
	 * Returns null unless a subclass overrides it, so callers must handle a null report.
	 */
	public Report precondition() {
		return null;
	}

}
