/*
 * Insurance order response that carries only the inherited status and message fields.
 */
package com.dornedor.aroundcar.result;

public class ResultCarInsureOrder extends Result {

}
