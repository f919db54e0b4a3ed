/*
 * Contract for a message that carries a payload, an int id and a tag.
 */
package com.obvora.galbevex.common.message;

public interface IGalbevexMessage<MSG>
{
    String getTag();

    void set(MSG msg);

    void setId(int transactionId);

    MSG get();

    int getId();
}
