/*
 * Declares an empty class with no fields or methods.
 */
package com.privetor.edong2.webservice;

public class DownLoadThread
{
}
