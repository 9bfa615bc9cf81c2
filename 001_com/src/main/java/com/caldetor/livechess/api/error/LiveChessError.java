/*
 * Gives each kind of failure its own static entry point, which passes a subject and the cause on
 * to the ErrorService's unexpectedException. The service is fetched from ServiceAccess on first
 * use and kept in a static field, so every method shares one instance and no lookup happens until
 * the first error. The subject varies by method: usually the File involved, otherwise a serial
 * number, device object, servlet UUID, exporter, class name or null.
 */
package com.caldetor.livechess.api.error;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.model.GameInfo;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.services.ErrorService;
import com.caldetor.livechess.api.services.Exporter;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class LiveChessError {

    private static ErrorService service;
    
    /**
     * Looks the service up once and reuses it on later calls.
     */
    private static ErrorService service() {
        if (service==null) {
            service = ServiceAccess.get(ErrorService.class);
        }
        return service;
    }
    
    public static void unableToReadEBoardGameFile(String serialnr, File file, Throwable cause) {
        service().unexpectedException(file, cause);
    }

    public static void unableToReadEBoardPCRFile(String serialnr, Throwable cause) {
        // No file is involved here, so the serial number itself becomes the subject.
        service().unexpectedException(serialnr, cause);
    }

    public static void errorTrimmingPCR(String serialnr, File file, Throwable cause) {
        service().unexpectedException(file, cause);
    }

    public static void errorReadingPCR(Object subject, Throwable cause) {
        service().unexpectedException(subject, cause);
    }

    public static void errorWritingGameFile(String serialnr, File file, Throwable cause) {
        service().unexpectedException(file, cause);
    }

    /**
     * The parameter named service hides the static field inside this method. The call still works
     * because service() is the method, not the field.
     */
    public static void errorWritingExportStatus(Exporter service, File registerFile, Throwable cause) {
        service().unexpectedException(registerFile, cause);
    }

    public static void errorReadingImportedGame(GameInfo game, File file, Throwable t) {
        service().unexpectedException(file, t);
    }

    public static void errorReadingTournamentGame(Tournament game, File file, Throwable t) {
        service().unexpectedException(file, t);
    }

    public static void errorWritingTournamentGame(Tournament game, File file, Throwable t) {
        service().unexpectedException(file, t);
    }

    public static void errorWritingImportedGame(GameInfo game, File file, Throwable t) {
        service().unexpectedException(file, t);
    }

    public static void errorDuringDetectionCallback(Object deviceBoard, Throwable e) {
        // The device board object is passed through unchanged as the subject.
        service().unexpectedException(deviceBoard, e);
    }

    public static void errorReadingExportService(File file, Throwable t) {
        service().unexpectedException(file, t);
    }

    public static void errorWritingExportService(File file, Throwable t) {
        service().unexpectedException(file, t);
    }

    public static void errorDuringShutdown(Object object, Throwable t) {
        service().unexpectedException(object, t);
    }

    public static void errorCreatingUI(Class<?> clazz, Throwable t) {
        // The class name goes on instead of the Class object. A null clazz throws
        // NullPointerException here, before the service is reached.
        service().unexpectedException(clazz.getName(), t);
    }
    
    public static void errorWritingLiveRecording(File file, Throwable t) {
        service().unexpectedException(file, t);
    }

    public static void errorStoppingServlet(UUID uuid, Exception ex) {
        // The servlet's UUID identifies the subject, both here and in errorStartingServlet.
        service().unexpectedException(uuid, ex);
    }

    public static void errorStartingServlet(UUID uuid, Exception ex) {
        service().unexpectedException(uuid, ex);
    }

    public static void errorCreatingJsonOutput(IOException ex) {
        // There is no subject for a JSON output failure, so null is passed.
        service().unexpectedException(null, ex);
    }

    public static void errorExporting(Exporter exporter, Throwable t) {
        service().unexpectedException(exporter, t);
    }
}
