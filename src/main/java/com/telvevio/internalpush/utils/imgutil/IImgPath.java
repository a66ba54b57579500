/*
 * Interface with one method, startAsynPreLoadImg, taking no arguments and returning nothing.
 */
package com.telvevio.internalpush.utils.imgutil;

public interface IImgPath {

    void startAsynPreLoadImg();
}
