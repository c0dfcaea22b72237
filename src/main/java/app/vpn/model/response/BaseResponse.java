/*
 * Empty common supertype that AuthResponse and ServerListResponse extend; it adds no fields.
 */
package app.vpn.model.response;

public class BaseResponse {
}
