/*
 * Declares the app's Application class, inheriting everything from MyApplication unchanged.
 */
package cn.mc.edu

import com.mc.newslib.MyApplication

class KjApplication : MyApplication() {

}
