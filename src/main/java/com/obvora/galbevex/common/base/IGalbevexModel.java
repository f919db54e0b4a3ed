/*
 * Empty marker interface: implementers gain only the type, no methods.
 */
package com.obvora.galbevex.common.base;

public interface IGalbevexModel {
}
