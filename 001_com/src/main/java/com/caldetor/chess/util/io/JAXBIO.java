/*
 * Reads and writes objects as files named by a directory and a base name, preferring JSON over
 * XML. read tries the ".json" file through Jackson configured to honour JAXB annotations, and
 * falls back to the ".xml" file through a JAXB unmarshaller. write produces JSON only, through a
 * TransactionalFileOutputStream whose commit is reached only after the value has been fully
 * written. JSON writes wrap the root value and JSON reads unwrap it, and both public paths report
 * failures as JAXBIOException carrying the file.
 */
package com.caldetor.chess.util.io;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationIntrospector;
import com.caldetor.chess.util.TransactionFailedException;
import com.caldetor.chess.util.TransactionalFileOutputStream;

import java.io.File;
import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;

public class JAXBIO {

  public static JAXBContext context(Class<?>... cls) throws JAXBException {
    return JAXBContext.newInstance(cls);
  }

  /**
   * Null comes back only when neither file exists; a JSON file that fails to parse throws, and the
   * XML file is not tried. Example: with only "game.xml" in dir, readJson finds no game.json and
   * returns null, and readXml then unmarshals game.xml.
   */
  public static <C> C read(File dir, String file, Class<C> cls, Class<?>... allClasses) throws JAXBIOException {
    C retv = readJson(dir, file, cls, allClasses);
    if (retv!=null) return retv;
    return readXml(dir, file, cls, allClasses);
  }

  private static <C> C readJson(File dir, String file, Class<C> cls, Class<?>... allClasses) throws JAXBIOException {
    File f = file(dir, file, ".json");
    if (!f.exists()) return null;

    JaxbAnnotationIntrospector jaxbAnnotationIntrospector = new JaxbAnnotationIntrospector(TypeFactory.defaultInstance());
    ObjectMapper mapper = new ObjectMapper();
    mapper.setAnnotationIntrospector(jaxbAnnotationIntrospector);
    // Unknown JSON properties are skipped, and the value is expected inside a single root-named
    // field, matching WRAP_ROOT_VALUE in writeJson.
    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    mapper.configure(DeserializationFeature.UNWRAP_ROOT_VALUE, true);
    mapper.configure(MapperFeature.USE_ANNOTATIONS, true);
    // The extra classes are registered as subtypes so that polymorphic values can be resolved to
    // them.
    mapper.registerSubtypes(allClasses);
    mapper.getDeserializationConfig().getSubtypeResolver().registerSubtypes(allClasses);

    ObjectReader reader = mapper.readerFor(cls);

    try {
      return reader.readValue(f);
    } catch (IOException exc) {
      throw new JAXBIOException(f, exc);
    }
  }

  protected static <C> C readXml(File dir, String file, Class<C> cls, Class<?>... allClasses) throws JAXBIOException {
    File f = file(dir, file, ".xml");
    if (!f.exists()) return null;

    try {
      // The context is built from cls alone; allClasses is not passed to JAXB here.
      JAXBContext ctx = context(cls);
      Unmarshaller um = ctx.createUnmarshaller();
      // The cast is unchecked, so a root element of another type fails with a ClassCastException
      // at the caller rather than here.
      return (C) um.unmarshal(f);
    } catch (JAXBException exc) {
      throw new JAXBIOException(f, exc);
    }
  }

  /**
   * An older ".xml" file with the same name is left alone, but read never reaches it once the JSON
   * file exists.
   */
  public static void write(File dir, String file, Object o) throws JAXBIOException {
    writeJson(dir, file, o);
  }

  private static void writeJson(File dir, String file, Object o) throws JAXBIOException {
    JaxbAnnotationIntrospector jaxbAnnotationIntrospector = new JaxbAnnotationIntrospector(TypeFactory.defaultInstance());
    ObjectMapper mapper = new ObjectMapper();
    mapper.setAnnotationIntrospector(jaxbAnnotationIntrospector);
    mapper.configure(JsonGenerator.Feature.AUTO_CLOSE_TARGET, false); // the stream is closed by the try block
    mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
    // With getter auto-detection off, a plain getter alone does not yield a JSON property.
    mapper.configure(MapperFeature.AUTO_DETECT_GETTERS, false);
    mapper.configure(MapperFeature.AUTO_DETECT_IS_GETTERS, false);
    mapper.configure(SerializationFeature.WRAP_ROOT_VALUE, true);

    File f = file(dir, file, ".json");
    try (TransactionalFileOutputStream os = new TransactionalFileOutputStream(f)) {
      ObjectWriter writer = mapper.writerFor(o.getClass());
      writer.writeValue(os, o);
      // If writeValue throws, commit is skipped and the try block only closes the stream.
      os.commit();
    } catch (IOException exc) {
      throw new JAXBIOException(f, exc);
    }
  }

  /**
   * Throws its checked exceptions directly instead of wrapping them, and write does not call it.
   */
  protected static void writeXml(File dir, String file, Object o) throws JAXBException, PropertyException, IOException, TransactionFailedException {
    JAXBContext ctx = context(o.getClass());
    Marshaller mr = ctx.createMarshaller();
    mr.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

    File f = file(dir, file, ".xml");
    try (TransactionalFileOutputStream os = new TransactionalFileOutputStream(f)) {
      mr.marshal(o, os);
      os.commit();
    }
  }

  /**
   * The extension is appended to the base name, so "game" with ".json" becomes dir/game.json.
   */
  private static File file(File dir, String fn, String ext) {
    return new File(dir, fn+ext);
  }

  /**
   * The results of File.delete are ignored, so a missing file or a failed delete goes unreported.
   */
  public static void delete(File dir, String fn) {
    file(dir, fn, ".json").delete();
    file(dir, fn, ".xml").delete();
  }

}
