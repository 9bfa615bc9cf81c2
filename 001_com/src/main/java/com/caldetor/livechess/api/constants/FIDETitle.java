/*
 * FIDE player titles, with the open titles first and the women's titles after them.
 */
package com.caldetor.livechess.api.constants;

public enum FIDETitle {
    GM, IM, FM, CM, WGM, WIM, WFM, WCM
    ;
}
