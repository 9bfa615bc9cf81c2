/*
 * Names the three runtime modes: production, staging and development.
 */
package com.caldetor.livechess.api.model;

public enum RuntimeMode {
    PRODUCTION,
    STAGING,
    DEVELOPMENT;
}
