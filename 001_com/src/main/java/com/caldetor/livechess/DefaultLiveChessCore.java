/*
 * Bootstraps the LiveChess runtime and provides its JSON storage helpers. The constructor fills
 * the shared type dictionary with marshallers and known types, registers this core with
 * ServiceAccess and prepares a config directory. start() then builds the model and constructs each
 * service in a fixed order, because several constructors look up services registered before them,
 * and only then starts them all. stop() runs the hooks collected by the shutdown service. Typed
 * entities go through the dictionary-driven JSON type streams, while config values go through a
 * plain Jackson ObjectMapper in a separate directory.
 */
package com.caldetor.livechess;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dalbera.types.json.JsonTypeInput;
import com.dalbera.types.json.JsonTypeOutput;
import com.caldetor.chess.util.TransactionalFileOutputStream;
import com.caldetor.chess.util.service.RegisterService;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.dgt.pcr.MemoryPCR;
import com.caldetor.dgt.reconstruction.OperatorAction;
import com.caldetor.dgt.serial.ReceiverFactory;
import com.caldetor.entity.io.TypeMarshaller;
import com.caldetor.livechess.api.LiveChessCore;
import com.caldetor.livechess.api.LiveChessService;
import com.caldetor.livechess.api.RecordedGame;
import com.caldetor.livechess.api.TypeIOException;
import com.caldetor.livechess.api.model.CaissaModuleInfo;
import com.caldetor.livechess.api.model.LiveChessModel;
import com.caldetor.livechess.caissa.DefaultCaissaService;
import com.caldetor.livechess.data.dictionary.DefaultTypeDictionary;
import com.caldetor.livechess.marshallers.MemoryPCRMarshaller;
import com.caldetor.livechess.service.eboard.DefaultEBoardService;
import com.caldetor.livechess.service.eboard.OperatorMoveMarshaller;
import com.caldetor.livechess.service.event.DefaultEventService;
import com.caldetor.livechess.service.exporter.cloud.CloudExporter;
import com.caldetor.livechess.service.exporter.filesystem.FilesystemExporter;
import com.caldetor.livechess.service.game.DefaultGameService;
import com.caldetor.livechess.service.recording.DefaultRecordingService;
import com.caldetor.livechess.service.serialport.DefaultSerialPortService;
import com.caldetor.livechess.service.task.DefaultTaskService;
import com.caldetor.livechess.service.tournament.DefaultTournamentService;
import com.caldetor.livechess.webserver.LiveChessWebServer;
import com.caldetor.platform.ModuleContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

@RegisterService(LiveChessCore.class)
public class DefaultLiveChessCore implements LiveChessCore {

    private static final Logger LOGGER = Logger.getLogger(DefaultLiveChessCore.class.getName());
    
    /**
     * Matches file names shaped like a lowercase hyphenated UUID followed by json; readAll uses it
     * to skip any other files in the directory.
     */
    private Pattern NAMEPATTERN = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}.json");
    /**
     * Static, so every instance and every caller of type() share one dictionary; each constructor
     * call defines the marshallers again.
     */
    public static final DefaultTypeDictionary DICTIONARY = new DefaultTypeDictionary();

    /**
     * Created as a field initializer, so it registers itself with ServiceAccess before the
     * constructor body runs and before any service in start() asks for ShutdownService.
     */
    private DefaultShutdownService shutdown = new DefaultShutdownService();
    private LiveChessModel model;
    /**
     * Passed to the serial port service; it resolves receivers through ServiceAccess at call time,
     * so creating it this early does not need those services yet.
     */
    private ReceiverFactory factory = new DefaultReceiverFactory();
    private File config;
    private ModuleContext context;
    private ObjectMapper mapper = new ObjectMapper();
    
    public DefaultLiveChessCore(ModuleContext context) throws IOException {
        this.context = context;
        // Lets readConfig accept files carrying properties that the target class does not declare.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        DICTIONARY.define(OperatorAction.class, new OperatorMoveMarshaller());
        DICTIONARY.define(MemoryPCR.class, new MemoryPCRMarshaller(false));
        DICTIONARY.lookupForType(FilesystemExporter.class);
        DICTIONARY.lookupForType(CloudExporter.class);
        DICTIONARY.lookupForType(RecordedGame.class);
        DICTIONARY.lookupForType(CaissaModuleInfo.class);
        ServiceAccess.register(this);
        // Config files live in a "config" subdirectory of the module directory, created here if
        // absent; the result of mkdirs is not checked.
        this.config = new File(context.getDirectory(),"config");
        config.mkdirs();
    }
    
    @Override
    public void log(String message) {
        // Every message is prefixed, so log("task service") reports "Loading task service".
        context.log("Loading " + message);
    }

    @SuppressWarnings("resource")
    public void start() throws Exception {    
        // The model wraps the same static dictionary the constructor filled.
        model = new LiveChessModel(DICTIONARY);

        List<LiveChessService> services = new LinkedList<>();

        log("task service");
        // Registered first, and outside the list, because the persistency service constructor
        // fetches TaskService from ServiceAccess.
        ServiceAccess.register(new DefaultTaskService());
        log("persistency service");
        services.add(new DefaultPersistencyService(context.getDirectory(),model));
        log("error service");
        DefaultErrorService err;
        services.add(err = new DefaultErrorService());
        // From here on, any uncaught exception in any thread is passed to the error service.
        Thread.setDefaultUncaughtExceptionHandler((t,e) -> err.unexpectedException(t,e));
        log("event service");
        services.add(new DefaultEventService());
        log("api service");
        services.add(new DefaultAPIService());
        log("game service");
        services.add(new DefaultGameService());
        log("e-board service");
        services.add(new DefaultEBoardService());
        log("recording service");
        services.add(new DefaultRecordingService());
        log("tournament service");
        services.add(new DefaultTournamentService());
        log("caissa service");
        services.add(new DefaultCaissaService());
        log("serial port service");
        services.add(new DefaultSerialPortService(factory));
        log("web service");
        services.add(new LiveChessWebServer());

        // Services start only after all of them have been constructed, in the order they were
        // added, so the persistency service starts first and the web server last.
        for (LiveChessService service : services)
            service.start();
    }

    public void stop() {
        try {
            // The shutdown service runs every hook before returning its future, so this get()
            // returns once all hooks have finished or timed out.
            shutdown.shutdown().get();
        } catch (ExecutionException | InterruptedException e) {
            LOGGER.log(Level.SEVERE,"Error during shutdown",e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T read(File dir, String name) throws TypeIOException {
        // The name gets a json suffix, so read(dir, "abc") opens dir/abc.json.
        File file = new File(dir,name+".json");
        try {
            com.fasterxml.jackson.core.JsonParser parser = new JsonFactory().createParser(file);
            try {
                // The root's type comes from the dictionary mappings; the unchecked cast fails
                // only later, where the caller uses the result as T.
                return (T) new JsonTypeInput(DICTIONARY,parser).getRoot();
            } finally {
                // Closed in finally so the file handle is released even when decoding fails.
                parser.close();
            }
        } catch (IOException e) {
            // Any I/O or parse error is rethrown with the offending file attached.
            throw new TypeIOException(e, file);
        } 
    }
    @SuppressWarnings({ "unchecked"})
    @Override
    public <T> List<T> readAll(File dir)  throws TypeIOException  {
        // listFiles returns null when dir does not exist or is not a directory; the order of the
        // returned files is not specified.
        File files[] = dir.listFiles(s -> NAMEPATTERN.matcher(s.getName()).matches() );
        // The empty case returns the immutable shared empty list rather than a new ArrayList, so
        // callers cannot add to it.
        if ((files == null) || (files.length == 0)) return Collections.emptyList();
        List<T> retv = new ArrayList<>();
        for (File file : files) {
            try {
                JsonParser parser = new JsonFactory().createParser(file);
                try {
                    retv.add((T)new JsonTypeInput(DICTIONARY,parser).getRoot());
                } finally {
                    parser.close();
                }
            } catch (IOException e) {
                // One unreadable file aborts the whole call, and entries parsed before it are
                // discarded.
                throw new TypeIOException(e, file);
            }
        }
        return retv;
    }
    @Override
    public void write(File dir, String name,Object object) throws TypeIOException {
        dir.mkdirs();
        File file = new File(dir,name+".json");
        // commit() is reached only after the whole object has been written and flushed; if
        // serialization throws, the stream is closed without commit.
        try(TransactionalFileOutputStream os = new TransactionalFileOutputStream(file)) {
            JsonGenerator json =  new JsonFactory().createGenerator(os);
            json.setPrettyPrinter(new DefaultPrettyPrinter());
            // Keeps the generator from closing the stream, leaving its close to the
            // try-with-resources after commit.
            json.disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);
            new JsonTypeOutput(json,DICTIONARY).writeRoot(object);
            json.flush();
            os.commit();
        } catch (IOException e) {
            throw new TypeIOException(e, file);
        }        
    }
    
    @Override
    public void delete(File directory, String name) {
        // The boolean result of File.delete is ignored, so a missing file is not reported.
        new File(directory,name+".json").delete();
    }

    @Override
    public void type(Class<?> cls) {
        // Works on the same shared dictionary as read and write, so types added here affect every
        // instance.
        DICTIONARY.lookupForType(cls);
    }

    @Override
    public <T> void type(Class<T> cls, TypeMarshaller<T> m) {
        DICTIONARY.define(cls,m);
    }

    @Override
    public void writeConfig(String name, Object value) throws IOException {
        // Config values bypass the type dictionary and are written by Jackson as name.json under
        // the config directory.
        mapper.writeValue(new File(config,name+".json"), value);
    }

    @Override
    public <T> T readConfig(String name, Class<T> cls) throws IOException {
        // Throws if the file is missing; unknown properties in it are ignored because of the
        // constructor's mapper setting.
        return mapper.readValue(new File(config,name+".json"), cls);
    }
   
}
