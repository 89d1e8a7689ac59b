package com.privetor.edong2.model.response;

/**
 * Answer to a registration (by phone or third-party account): the new user and its session token,
 * as a login answers.
 */
public class RegisterReponse extends LoginResponse {
}
