/*
 * Converts RadioStation objects to and from JSON. It maps the keys "uid", "descr", "recomended",
 * "genres_ids", "country_id", "logo", "name" and "stream" onto the station's fields, and genreId
 * is never touched. parse walks the keys of one object and passes each to parseField, which fills
 * the matching field and ignores unknown keys. serialize writes the same keys back, leaving out
 * null strings and a null genre list.
 */
package com.garrorel.pcradio.data;

import b4.e_2;
import b4.h_2;
import b4.k_2;

import c4.c_2;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class RadioStation$$JsonObjectMapper extends JsonMapper<RadioStation> {
  /**
   * Returns a new station built from one JSON object, or null when the current token is not
   * START_OBJECT, even after the extra A() call made for a null token.
   */
  @Override
  public RadioStation parse(h_2 jsonParser) throws IOException {
    RadioStation instance = new RadioStation();
    if (((c_2)jsonParser).c == null) {
      jsonParser.A();
    }
    if (((c_2)jsonParser).c != k_2.START_OBJECT) {
      jsonParser.F();
      return null;
    }
    // Per key the loop takes the name with c(), calls A(), and lets parseField read the value; it
    // stops once A() returns END_OBJECT.
    while (jsonParser.A() != k_2.END_OBJECT) {
      String fieldName = jsonParser.c();
      jsonParser.A();
      parseField(instance, fieldName, jsonParser);
      jsonParser.F();
    }
    return instance;
  }

  /**
   * Keys that match no branch leave the station untouched, so a field missing from the JSON keeps
   * its Java default, such as false for featured or 0 for id.
   */
  @Override
  public void parseField(RadioStation instance, String fieldName, h_2 jsonParser) throws IOException {
    if ("country_id".equals(fieldName)) {
      instance.countryId = jsonParser.m();
    } else if ("descr".equals(fieldName)) {
      instance.desc = jsonParser.o();
    } else if ("recomended".equals(fieldName)) {
      instance.featured = jsonParser.k();
    } else if ("genres_ids".equals(fieldName)) {
      // A "genres_ids" value that is not an array, JSON null for example, sets genres to null
      // rather than to an empty list.
      if (((c_2)jsonParser).c == k_2.START_ARRAY) {
        List<Integer> collection1 = new ArrayList<Integer>();
        while (jsonParser.A() != k_2.END_ARRAY) {
          Integer item1;
          // Null array entries are kept as null elements, so [3,null,7] becomes a three-element
          // list.
          if (((c_2)jsonParser).c == k_2.VALUE_NULL) {
            item1 = null;
          } else {
            item1 = jsonParser.m();
          }
          collection1.add(item1);
        }
        instance.genres = collection1;
      } else {
        instance.genres = null;
      }
    } else if ("uid".equals(fieldName)) {
      instance.id = jsonParser.m();
    } else if ("logo".equals(fieldName)) {
      instance.logo = jsonParser.o();
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.o();
    } else if ("stream".equals(fieldName)) {
      instance.streamUrl = jsonParser.o();
    }
  }

  /**
   * The writeStartAndEnd flag decides whether the object's opening and closing calls are written,
   * which lets the fields be embedded in an object written elsewhere.
   */
  @Override
  public void serialize(RadioStation object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.A();
    }
    jsonGenerator.o(object.countryId, "country_id");
    if (object.desc != null) {
      jsonGenerator.P("descr", object.desc);
    }
    jsonGenerator.g("recomended");
    jsonGenerator.b(object.featured);
    java.util.List<Integer> lcollectiongenres = object.genres;
    if (lcollectiongenres != null) {
      jsonGenerator.g("genres_ids");
      jsonGenerator.w();
      for (Integer lgenresItem : lcollectiongenres) {
        // Null genre entries are skipped on output, so the list [3,null,7] is written with only
        // two values and parses back with two.
        if (lgenresItem != null) {
          jsonGenerator.l(lgenresItem);
        }
      }
      jsonGenerator.c();
    }
    jsonGenerator.o(object.id, "uid");
    if (object.logo != null) {
      jsonGenerator.P("logo", object.logo);
    }
    if (object.name != null) {
      jsonGenerator.P("name", object.name);
    }
    if (object.streamUrl != null) {
      jsonGenerator.P("stream", object.streamUrl);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
