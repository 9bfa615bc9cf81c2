package com.caldetor.chess.util;

import java.io.IOException;

/**
 * Signals that a committed file could not be moved into place by the transactional stream.
 */
public class TransactionFailedException extends IOException {

    private static final long serialVersionUID = 1L;

    public TransactionFailedException(String message) {
        super(message);
    }
}
