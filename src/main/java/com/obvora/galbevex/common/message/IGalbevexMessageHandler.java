/*
 * Turns DATA into messages and back, with or without encryption, and splits one message into
 * several.
 */
package com.obvora.galbevex.common.message;

import java.util.ArrayList;

public interface IGalbevexMessageHandler<MSG, DATA>
{
    MSG encapsulate(DATA data);

    MSG encapsulateWithoutEncrypt(DATA data);

    DATA decapsulate(MSG msgs);

    DATA decapsulateWithoutDecrypt(MSG msgs);

    ArrayList<MSG> split(MSG msgs);
}
