/*
 * Static wrappers around Jackson's ObjectMapper that turn JSON held as bytes, a String or a File
 * into an object of a given class, and turn an object back into any of those three forms. Each
 * call builds its own default mapper, so the calls share no state or configuration.
 */
package com.obvora.galbevex.painkaremodule.model.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;

public class JsonHelper {

    public static <T> T jsonBytesToObj(byte[] a_jsonBytes, Class<T> a_valueType) throws IOException {
        // A fresh default mapper keeps Jackson's defaults, so by default a JSON property with no
        // matching field makes the read throw.
        return new ObjectMapper().readValue(a_jsonBytes, a_valueType);
    }

    public static <T> T jsonStringToObj(String a_jsonStr, Class<T> a_valueType) throws IOException {
        return new ObjectMapper().readValue(a_jsonStr, a_valueType);
    }

    public static <T> T jsonFileToObject(File a_resultFile, Class<T> a_valueType) throws IOException {
        return new ObjectMapper().readValue(a_resultFile, a_valueType);
    }

    public static byte[] objToJsonBytes(Object a_obj) throws JsonProcessingException {
        return new ObjectMapper().writeValueAsBytes(a_obj);
    }

    public static String objToJsonString(Object a_obj) throws JsonProcessingException {
        return new ObjectMapper().writeValueAsString(a_obj);
    }

    public static void objToJsonFile(File a_resultFile, Object a_obj) throws IOException {
        // Jackson creates the target file or overwrites it with the serialized object.
        new ObjectMapper().writeValue(a_resultFile, a_obj);
    }

}
