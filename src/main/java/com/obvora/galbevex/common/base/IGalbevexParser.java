package com.obvora.galbevex.common.base;

/**
 * parse and inverse convert between the two type parameters in opposite directions.
 */
public interface IGalbevexParser<Param, IParam> {

    /**
     * 解析get到的数据
     *
     * @return object
     */
    IParam parse(Param param);

    /**
     * 逆解析 设备发送的数据
     *
     * @return object
     */
    Param inverse(IParam iparam);
}
