/*
 * Declares the backend endpoints for Retrofit. Relative paths resolve against Retrofit's
 * placeholder base, and RetrofitClient's interceptor then moves them to the configured host. Gson
 * serializes the bodies and parses the replies. A non-2xx reply makes the suspend call throw
 * HttpException, which AuthRepository.call turns into a failed Result. For the untyped bodies, the
 * map keys become the JSON field names.
 */
package com.zenlatix.bp20tok.data.network

import com.zenlatix.bp20tok.domain.model.HashtagResponse
import com.zenlatix.bp20tok.domain.model.LoginResponse
import com.zenlatix.bp20tok.domain.model.MessageResponse
import com.zenlatix.bp20tok.domain.model.PaymentMethodsResponse
import com.zenlatix.bp20tok.domain.model.SendOtpRequest
import com.zenlatix.bp20tok.domain.model.TaskCompletionsResponse
import com.zenlatix.bp20tok.domain.model.UpdateEmailRequest
import com.zenlatix.bp20tok.domain.model.UpdatePasswordRequest
import com.zenlatix.bp20tok.domain.model.UpdateUsernameRequest
import com.zenlatix.bp20tok.domain.model.UserOrdersResponse
import com.zenlatix.bp20tok.domain.model.WithdrawalHistoryResponse
import com.zenlatix.bp20tok.domain.model.WithdrawalRequestDto
import com.zenlatix.bp20tok.domain.model.WithdrawalResponseDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The app's backend. Every call except login and the TikTok lookups (profile, hashtags) needs the
 * session token, which RetrofitClient adds.
 */
interface ApiService {
    /**
     * The body keys are username and password, as AuthRepository.login builds them.
     */
    @POST("auth/login")
    suspend fun login(@Body body: Map<String, String>): LoginResponse

    @POST("auth/logout")
    suspend fun logout(): MessageResponse

    @POST("auth/verify-otp")
    suspend fun verifyLoginOtp(@Body body: Map<String, String>): MessageResponse

    @PUT("user/username")
    suspend fun updateUsername(@Body request: UpdateUsernameRequest): MessageResponse

    @PUT("user/password")
    suspend fun updatePassword(@Body request: UpdatePasswordRequest): MessageResponse

    @POST("user/email/otp")
    suspend fun sendEmailOtp(@Body request: SendOtpRequest): MessageResponse

    @PUT("user/email")
    suspend fun updateEmail(@Body request: UpdateEmailRequest): MessageResponse

    @PUT("user/settings")
    suspend fun updateUserSettings(@Body body: Map<String, Boolean>): MessageResponse

    /**
     * The reply stays an untyped map, so Gson delivers JSON numbers as Double and nested objects
     * as maps.
     */
    @POST("tiktok/profile")
    suspend fun verifyProfile(@Body body: Map<String, String>): Map<String, Any?>

    /**
     * Each argument becomes a query parameter, as in ?country=…&industry=…&page=…;
     * HashtagResponse.hasMore tells whether another page exists.
     */
    @GET("tiktok/hashtags")
    suspend fun getTrendingHashtags(
        @Query("country") country: String,
        @Query("industry") industry: String,
        @Query("page") page: Int
    ): HashtagResponse

    /**
     * Retrofit URL-encodes uniqueId into the path, so a handle with special characters stays one
     * segment.
     */
    @GET("tasks/completed/{uniqueId}")
    suspend fun getCompletedTasks(@Path("uniqueId") uniqueId: String): TaskCompletionsResponse

    @GET("user/orders")
    suspend fun getUserOrders(): UserOrdersResponse

    @GET("payment-methods")
    suspend fun getPaymentMethods(): PaymentMethodsResponse

    @POST("withdrawals")
    suspend fun submitWithdrawal(@Body request: WithdrawalRequestDto): WithdrawalResponseDto

    @GET("withdrawals")
    suspend fun getWithdrawalHistory(): WithdrawalHistoryResponse
}
