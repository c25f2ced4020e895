/*
 * Converts ServerMessage objects to and from JSON. Every field except id is a string, and each
 * field is written under its own Java name. parse walks the keys of one object and passes each to
 * parseField, and serialize writes the fields back in alphabetical key order.
 */
package com.garrorel.pcradio.data;

import b4.e_2;
import b4.h_2;
import b4.k_2;

import c4.c_2;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class ServerMessage$$JsonObjectMapper extends JsonMapper<ServerMessage> {
  /**
   * Returns null instead of a message when the current token is not START_OBJECT. Otherwise it
   * fills a new instance key by key until A() returns END_OBJECT.
   */
  @Override
  public ServerMessage parse(h_2 jsonParser) throws IOException {
    ServerMessage instance = new ServerMessage();
    if (((c_2)jsonParser).c == null) {
      jsonParser.A();
    }
    if (((c_2)jsonParser).c != k_2.START_OBJECT) {
      jsonParser.F();
      return null;
    }
    while (jsonParser.A() != k_2.END_OBJECT) {
      String fieldName = jsonParser.c();
      jsonParser.A();
      parseField(instance, fieldName, jsonParser);
      jsonParser.F();
    }
    return instance;
  }

  /**
   * Unknown keys are ignored, so a message missing "txt_ru" or "zag_ru" keeps null there, and one
   * missing "id" keeps 0.
   */
  @Override
  public void parseField(ServerMessage instance, String fieldName, h_2 jsonParser) throws IOException {
    if ("date".equals(fieldName)) {
      instance.date = jsonParser.o();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.m();
    } else if ("logo".equals(fieldName)) {
      instance.logo = jsonParser.o();
    } else if ("txt".equals(fieldName)) {
      instance.txt = jsonParser.o();
    } else if ("txt_ru".equals(fieldName)) {
      instance.txt_ru = jsonParser.o();
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.o();
    } else if ("zag".equals(fieldName)) {
      instance.zag = jsonParser.o();
    } else if ("zag_ru".equals(fieldName)) {
      instance.zag_ru = jsonParser.o();
    }
  }

  /**
   * Strings that are null are left out of the output entirely instead of being written as JSON
   * null.
   */
  @Override
  public void serialize(ServerMessage object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.A();
    }
    if (object.date != null) {
      jsonGenerator.P("date", object.date);
    }
    // id is a primitive and is always written, including the default 0 of a message that never
    // received one.
    jsonGenerator.o(object.id, "id");
    if (object.logo != null) {
      jsonGenerator.P("logo", object.logo);
    }
    if (object.txt != null) {
      jsonGenerator.P("txt", object.txt);
    }
    if (object.txt_ru != null) {
      jsonGenerator.P("txt_ru", object.txt_ru);
    }
    if (object.url != null) {
      jsonGenerator.P("url", object.url);
    }
    if (object.zag != null) {
      jsonGenerator.P("zag", object.zag);
    }
    if (object.zag_ru != null) {
      jsonGenerator.P("zag_ru", object.zag_ru);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
