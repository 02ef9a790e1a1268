/*
 * Declares the Retrofit HTTP endpoints the app calls, each taking its full or relative target as a
 * @Url argument instead of a fixed path. Apart from refreshToken, each method is a Kotlin suspend
 * function seen from Java: the trailing Continuation receives the converted result, and the Object
 * return is either that result or the coroutine-suspended marker. Request data goes out as a
 * converter-serialized body built from a HashMap, as query parameters, or as multipart parts.
 * Per-call flags travel as allowRetry and allowAuthorization request headers, and the nested
 * DefaultArgs bridges fill those flags in when Kotlin callers omit them.
 */
package unnamed;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.coroutines.Continuation;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * POSTs the map as the request body to the given URL. A relative URL resolves against the
     * Retrofit base URL and an absolute one replaces it. The boolean goes out as the allowRetry
     * header, rendered as the text true or false.
     */
    @POST
    Object checkBankingStatus(@Url String str, @Body HashMap<String, Object> hashMap, @Header("allowRetry") boolean z, Continuation<? super BankingStatus> continuation);

    /**
     * No header parameter here, so no allowRetry header is sent at all, which is not the same as
     * sending one set to false.
     */
    @POST
    Object fetchBankAccounts(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super OfferResponse> continuation);

    /**
     * The body is a list, so each map becomes one element of the serialized array, in list order.
     * The result type is plain Object, so no typed model is bound to the response.
     */
    @POST
    Object submitBatchRequest(@Url String str, @Body ArrayList<HashMap<String, Object>> arrayList, Continuation<Object> continuation);

    @POST
    Object fetchBookingDetail(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super WithdrawResult> continuation);

    @POST
    Object getReferralHistoryNew(@Url String str, @Body HashMap<String, Object> hashMap, @Header("allowRetry") boolean z, Continuation<? super AboutResponse> continuation);

    @POST
    Object getCashWalletInfo(@Url String str, @Body HashMap<String, Object> hashMap, @Header("allowRetry") boolean z, Continuation<? super BonusResponse> continuation);

    @POST
    Object getReportDriverDeposit(@Url String str, @Body HashMap<String, Object> hashMap, @Header("allowRetry") boolean z, Continuation<? super DriverDepositResponse> continuation);

    @POST
    Object fetchCouponDetails(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super TopUpResult> continuation);

    @POST
    Object getCashWalletHistory(@Url String str, @Body HashMap<String, Object> hashMap, @Header("allowRetry") boolean z, Continuation<? super TransactionHistoryResponse> continuation);

    /**
     * The Continuation is typed Object, so the caller gets whatever the converter produces for an
     * untyped body and must cast or inspect it itself.
     */
    @POST
    Object fetchAccountStatement(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<Object> continuation);

    @POST
    Object fetchDepositHistory(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super GroupBookingsResponse> continuation);

    @POST
    Object fetchDriverProfile(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super TopUpGCashResponse> continuation);

    @POST
    Object fetchFareEstimate(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super FareEstimate> continuation);

    /**
     * GET with no body and no query parameters, so every piece of request data must already be in
     * the URL string.
     */
    @GET
    Object fetchRouteStops(@Url String str, Continuation<? super Trip> continuation);

    @GET
    Object fetchLocations(@Url String str, Continuation<? super InboxContent> continuation);

    @POST
    Object fetchInvoice(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super BankVerification> continuation);

    @POST
    Object fetchLoyaltyPoints(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super FleetInfoResponse> continuation);

    @POST
    Object fetchLoyaltyStatus(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super ClientSecret> continuation);

    @POST
    Object fetchSchedule(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super ScheduleDetail> continuation);

    @POST
    Object fetchNotificationDetail(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super TripsResponse> continuation);

    @POST
    Object getContacts(@Url String str, @Header("allowRetry") boolean z, Continuation<? super ContactsResponse> continuation);

    @POST
    Object fetchProfile(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super DriverJob> continuation);

    @GET
    Object fetchNearbyStops(@Url String str, @Query("geo") String str2, Continuation<? super NearbyStopsResponse> continuation);

    @POST
    Object fetchCustomerList(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super List<CustomerSummary>> continuation);

    /**
     * The three query parameters are appended in parameter order, e.g.
     * departure=A&arrival=B&tripType=C. Any of them that is null is dropped from the URL.
     */
    @GET
    Object searchTrips(@Url String str, @Query("departure") String str2, @Query("arrival") String str3, @Query("tripType") String str4, Continuation<? super List<RouteModel>> continuation);

    /**
     * Multipart POST. The unnamed part must be a MultipartBody.Part that already carries its own
     * form name and content headers, while the RequestBody is sent as a form field named name.
     */
    @Multipart
    @POST
    Object uploadFile(@Url String str, @Part MultipartBody.Part part, @Part("name") RequestBody requestBody, Continuation<? super List<String>> continuation);

    @POST
    Object fetchAllBookings(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<Object> continuation);

    @POST
    Object fetchPromoDetails(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super StreetEtaResponse> continuation);

    /**
     * Plain GET bound to ScheduleResponse; compare fetchStationsByTrip, which adds a tripType
     * query parameter.
     */
    @GET
    Object fetchStations(@Url String str, Continuation<? super ScheduleResponse> continuation);

    @POST
    Object fetchReferralInfo(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super PaymentInfoResponse> continuation);

    @POST
    Object getReport(@Url String str, @Body HashMap<String, Object> hashMap, @Header("allowRetry") boolean z, Continuation<? super Report> continuation);

    /**
     * Retrofit writes an int query value in decimal, so routeNumber 12 gives routeNumber=12. A
     * primitive cannot be null, so this parameter is sent on every call.
     */
    @GET
    Object fetchTripDetails(@Url String str, @Query("routeNumber") int i, @Query("tripType") String str2, Continuation<? super RouteDetails> continuation);

    @POST
    Object fetchBankList(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<Object> continuation);

    @POST
    Object fetchRegions(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super RegionsResponse> continuation);

    @POST
    Object getSettingMarketplace(@Url String str, @Body HashMap<String, Object> hashMap, @Header("allowRetry") boolean z, Continuation<? super MarketplaceSetting> continuation);

    @POST
    Object fetchVehicleInfo(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super BookInfoResponse> continuation);

    /**
     * Body is a prebuilt JsonElement. With a Response<Void> result, a non-2xx status comes back
     * inside the Response for the caller to check instead of being thrown, and no response body is
     * converted.
     */
    @POST
    Object sendAnalyticsEvent(@Url String str, @Body JsonElement jsonElement, Continuation<? super Response<Void>> continuation);

    @GET
    Object fetchTripStatus(@Url String str, @Query("page") int i, @Query("tripType") String str2, Continuation<? super List<RouteModel>> continuation);

    @POST
    Object checkRequiredFields(@Url String str, @Body HashMap<String, Object> hashMap, @Header("allowRetry") boolean z, Continuation<? super RequiredFieldsResult> continuation);

    @POST
    Object fetchVoucher(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super TokenResponse> continuation);

    @POST
    Object fetchPromoCodes(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<Object> continuation);

    @GET
    Object fetchRoutes(@Url String str, Continuation<? super Trip> continuation);

    @POST
    Object fetchRatingsSummary(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<Object> continuation);

    @POST
    Object fetchRouteInfo(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super Trip> continuation);

    @POST
    Object fetchWalletTransactions(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super TransactionListResponse> continuation);

    @GET
    Object fetchDriverSchedule(@Url String str, Continuation<? super ContentShare> continuation);

    /**
     * Multipart parts are written in parameter order, so the bookId text field precedes the file
     * part in the request.
     */
    @Multipart
    @POST
    Object uploadBookingFiles(@Url String str, @Part("bookId") RequestBody requestBody, @Part MultipartBody.Part part, Continuation<? super List<String>> continuation);

    @POST
    Object fetchWithdrawalHistory(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super TransactionListResponse> continuation);

    @POST
    Object submitFeedback(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super FeedbackResponse> continuation);

    @POST
    Object getListSettlementReport(@Url String str, @Body HashMap<String, Object> hashMap, @Header("allowRetry") boolean z, Continuation<? super ReferralHistoryResponse> continuation);

    @POST
    Object getReferralReport(@Url String str, @Body HashMap<String, Object> hashMap, @Header("allowRetry") boolean z, Continuation<? super ReferralReport> continuation);

    /**
     * The only flag here is allowAuthorization, which DefaultArgs defaults to false, unlike the
     * allowRetry flags, which default to true.
     */
    @GET
    Object getConfigRemote(@Url String str, @Header("allowAuthorization") boolean z, Continuation<? super ConfigRemote> continuation);

    @POST
    Object fetchTicketHistory(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<Object> continuation);

    @POST
    Object getCustomerByPhone(@Url String str, @Body HashMap<String, Object> hashMap, @Header("allowRetry") boolean z, Continuation<? super CustomerResponse> continuation);

    @GET
    Object fetchTripQuote(@Url String str, @Query("to") String str2, @Query("input") String str3, @Query("fleetId") String str4, @Query("userId") String str5, Continuation<? super TripQuoteResponse> continuation);

    @GET
    Object fetchTripSummary(@Url String str, @QueryMap HashMap<String, Object> hashMap, Continuation<? super FleetInfo.FaceMaskAuth> continuation);

    @POST
    Object fetchDriverDocuments(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super ServerConfigResponse> continuation);

    @GET
    Object fetchStationsByTrip(@Url String str, @Query("tripType") String str2, Continuation<? super ScheduleResponse> continuation);

    @POST
    Object getWalletInfo(@Url String str, @Body HashMap<String, Object> hashMap, @Header("allowRetry") boolean z, Continuation<? super SettingsResponse> continuation);

    @GET
    Object fetchBookingItems(@Url String str, @Query("bookId") String str2, Continuation<? super List<ChatMessage>> continuation);

    /**
     * Combines a QueryMap with an allowAuthorization header, which defaults to false when omitted
     * through DefaultArgs.
     */
    @GET
    Object getFleetInfoById(@Url String str, @QueryMap HashMap<String, Object> hashMap, @Header("allowAuthorization") boolean z, Continuation<? super FleetDetailResponse> continuation);

    @POST
    Object fetchNearbyDrivers(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super CancellableEvent> continuation);

    @GET
    Object fetchPaymentInfo(@Url String str, Continuation<? super ReferralInfo> continuation);

    @POST
    Object getListBookingMarketplace(@Url String str, @Body HashMap<String, Object> hashMap, @Header("allowRetry") boolean z, Continuation<? super MarketplaceResponse> continuation);

    @POST
    Object fetchRefundInfo(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<Object> continuation);

    @GET
    Object fetchFleetDrivers(@Url String str, @Query("fleetId") String str2, Continuation<? super FleetDriversResponse> continuation);

    @POST
    Object fetchProfileDetail(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<Object> continuation);

    @POST
    Object fetchTopUpHistory(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super TransactionListResponse> continuation);

    @POST
    Object getReportSettlement(@Url String str, @Body HashMap<String, Object> hashMap, @Header("allowRetry") boolean z, Continuation<? super SettlementReport> continuation);

    @POST
    Object fetchRouteSearch(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super RouteSearchResponse> continuation);

    @POST
    Object fetchDriverStatus(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super ReferralCodeResponse> continuation);

    /**
     * Carries both flags as separate headers, allowRetry first and allowAuthorization second.
     * Through DefaultArgs they default to true and false respectively.
     */
    @POST
    Object checkFleetCode(@Url String str, @Body HashMap<String, Object> hashMap, @Header("allowRetry") boolean z, @Header("allowAuthorization") boolean z2, Continuation<? super FleetCodeResult> continuation);

    @POST
    Object getListInbox(@Url String str, @Body HashMap<String, Object> hashMap, @Header("allowRetry") boolean z, Continuation<? super InboxList> continuation);

    @GET
    Object fetchScheduleDetail(@Url String str, Continuation<? super ScheduleDetail> continuation);

    /**
     * fleetId is sent as a query parameter and omitted when null, next to the allowAuthorization
     * header.
     */
    @GET
    Object logConfig(@Url String str, @Query("fleetId") String str2, @Header("allowAuthorization") boolean z, Continuation<? super LogConfigResponse> continuation);

    @GET
    Object fetchRatings(@Url String str, @QueryMap HashMap<String, Object> hashMap, Continuation<? super RatingResponse> continuation);

    /**
     * Paging goes through page and limit as int query parameters next to routeId and routeNumber.
     * A null routeId is omitted, while the three ints are always sent.
     */
    @GET
    Object fetchRouteList(@Url String str, @Query("routeId") String str2, @Query("routeNumber") int i, @Query("page") int i2, @Query("limit") int i3, Continuation<? super List<Trip>> continuation);

    @POST
    Object getAboutSetting(@Url String str, @Body HashMap<String, Object> hashMap, @Header("allowRetry") boolean z, Continuation<? super AboutSettingResponse> continuation);

    @GET
    Object fetchCashbackStatus(@Url String str, Continuation<? super StripeResult> continuation);

    @POST
    Object getReceipt(@Url String str, @Body HashMap<String, Object> hashMap, @Header("allowRetry") boolean z, Continuation<? super ReceiptResult> continuation);

    @POST
    Object fetchTicketStatus(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super TicketStatusResponse> continuation);

    @POST
    Object getEarning(@Url String str, @Body HashMap<String, Object> hashMap, @Header("allowRetry") boolean z, Continuation<? super EarningResponse> continuation);

    @POST
    Object submitData(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<Object> continuation);

    @POST
    Object getBonusTopUp(@Url String str, @Body HashMap<String, Object> hashMap, @Header("allowRetry") boolean z, Continuation<? super BonusResponse> continuation);

    @POST
    Object fetchShortLink(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super ShortLinkResponse> continuation);

    @POST
    Object fetchCashbackInfo(@Url String str, Continuation<? super StripeResult> continuation);

    @POST
    Object getInboxUnread(@Url String str, @Body HashMap<String, Object> hashMap, @Header("allowRetry") boolean z, Continuation<? super InboxUnreadResponse> continuation);

    /**
     * Single-part multipart upload. The part's own headers name the form field, and the response
     * converts to one UploadedDocument.
     */
    @Multipart
    @POST
    Object uploadDocument(@Url String str, @Part MultipartBody.Part part, Continuation<? super UploadedDocument> continuation);

    @POST
    Object fetchDetail(@Url String str, @Body HashMap<String, Object> hashMap, Continuation<? super DetailResponse> continuation);

    @GET
    Object fetchFilteredList(@Url String str, @QueryMap HashMap<String, Object> hashMap, Continuation<? super FilteredListResponse> continuation);

    /**
     * Generic POST: the body can be any object the converter can serialize, and the response comes
     * back as an untyped JsonElement for the caller to read.
     */
    @POST
    Object post(@Url String str, @Body Object body, Continuation<? super JsonElement> continuation);

    /**
     * Untyped GET counterpart of post. Query parameters come from the map under the same null and
     * ordering rules as the other QueryMap calls.
     */
    @GET
    Object get(@Url String str, @QueryMap HashMap<String, Object> hashMap, Continuation<? super JsonElement> continuation);

    /**
     * Not a suspend function. It returns a Call that sends nothing until execute() or enqueue() is
     * invoked, so it can run blocking outside a coroutine. A Call executes once; clone() gives a
     * fresh one for a repeat. It has no DefaultArgs bridge, so the caller always passes the
     * allowAuthorization flag.
     */
    @POST
    Call<TokenResponse> refreshToken(@Url String str, @Body HashMap<String, Object> hashMap, @Header("allowAuthorization") boolean z);

    /**
     * Multipart upload of one prebuilt part, with the response left as an untyped JsonElement.
     */
    @Multipart
    @POST
    Object upload(@Url String str, @Part MultipartBody.Part part, Continuation<? super JsonElement> continuation);

    // Bridges that fill in the default header flags when the caller leaves them out.
    public static final class DefaultArgs {
        /**
         * Kotlin default-argument bridge. i is a bitmask with one bit per parameter position (str
         * 0, hashMap 1, z 2), so mask value 4 means the caller omitted z and it becomes false
         * here. For example, i = 4 turns a passed true into false, while i = 0 keeps the caller's
         * value. A non-null obj marks a super call, which this target rejects with
         * UnsupportedOperationException.
         */
        public static Object getFleetInfoById$default(ApiService apiService, String str, HashMap hashMap, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getFleetInfoById");
            } else if ((i & 4) != 0) {
                z = false;
            }
            return apiService.getFleetInfoById(str, hashMap, z, continuation);
        }

        /**
         * Same pattern for an allowRetry flag, whose default is true: with i = 4 the request goes
         * out with allowRetry true even if false was passed.
         */
        public static Object getCashWalletHistory$default(ApiService apiService, String str, HashMap hashMap, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCashWalletHistory");
            } else if ((i & 4) != 0) {
                z = true;
            }
            return apiService.getCashWalletHistory(str, hashMap, z, continuation);
        }

        /**
         * Bits of i other than 4 have no effect here, because str, hashMap and continuation have
         * no defaults and pass through as given.
         */
        public static Object getReport$default(ApiService apiService, String str, HashMap hashMap, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getReport");
            } else if ((i & 4) != 0) {
                z = true;
            }
            return apiService.getReport(str, hashMap, z, continuation);
        }

        public static Object getReportDriverDeposit$default(ApiService apiService, String str, HashMap hashMap, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getReportDriverDeposit");
            } else if ((i & 4) != 0) {
                z = true;
            }
            return apiService.getReportDriverDeposit(str, hashMap, z, continuation);
        }

        public static Object getReportSettlement$default(ApiService apiService, String str, HashMap hashMap, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getReportSettlement");
            } else if ((i & 4) != 0) {
                z = true;
            }
            return apiService.getReportSettlement(str, hashMap, z, continuation);
        }

        public static Object getCashWalletInfo$default(ApiService apiService, String str, HashMap hashMap, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCashWalletInfo");
            } else if ((i & 4) != 0) {
                z = true;
            }
            return apiService.getCashWalletInfo(str, hashMap, z, continuation);
        }

        public static Object getCustomerByPhone$default(ApiService apiService, String str, HashMap hashMap, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCustomerByPhone");
            } else if ((i & 4) != 0) {
                z = true;
            }
            return apiService.getCustomerByPhone(str, hashMap, z, continuation);
        }

        public static Object getListBookingMarketplace$default(ApiService apiService, String str, HashMap hashMap, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getListBookingMarketplace");
            } else if ((i & 4) != 0) {
                z = true;
            }
            return apiService.getListBookingMarketplace(str, hashMap, z, continuation);
        }

        public static Object getListInbox$default(ApiService apiService, String str, HashMap hashMap, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getListInbox");
            } else if ((i & 4) != 0) {
                z = true;
            }
            return apiService.getListInbox(str, hashMap, z, continuation);
        }

        public static Object getListSettlementReport$default(ApiService apiService, String str, HashMap hashMap, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getListSettlementReport");
            } else if ((i & 4) != 0) {
                z = true;
            }
            return apiService.getListSettlementReport(str, hashMap, z, continuation);
        }

        /**
         * Like every allowRetry bridge in this class, this one defaults the flag to true. Only the
         * allowAuthorization bridges default to false.
         */
        public static Object getReceipt$default(ApiService apiService, String str, HashMap hashMap, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getReceipt");
            } else if ((i & 4) != 0) {
                z = true;
            }
            return apiService.getReceipt(str, hashMap, z, continuation);
        }

        public static Object getReferralReport$default(ApiService apiService, String str, HashMap hashMap, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getReferralReport");
            } else if ((i & 4) != 0) {
                z = true;
            }
            return apiService.getReferralReport(str, hashMap, z, continuation);
        }

        public static Object getInboxUnread$default(ApiService apiService, String str, HashMap hashMap, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getInboxUnread");
            } else if ((i & 4) != 0) {
                z = true;
            }
            return apiService.getInboxUnread(str, hashMap, z, continuation);
        }

        public static Object getBonusTopUp$default(ApiService apiService, String str, HashMap hashMap, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getBonusTopUp");
            } else if ((i & 4) != 0) {
                z = true;
            }
            return apiService.getBonusTopUp(str, hashMap, z, continuation);
        }

        public static Object getWalletInfo$default(ApiService apiService, String str, HashMap hashMap, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getWalletInfo");
            } else if ((i & 4) != 0) {
                z = true;
            }
            return apiService.getWalletInfo(str, hashMap, z, continuation);
        }

        public static Object getSettingMarketplace$default(ApiService apiService, String str, HashMap hashMap, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSettingMarketplace");
            } else if ((i & 4) != 0) {
                z = true;
            }
            return apiService.getSettingMarketplace(str, hashMap, z, continuation);
        }

        public static Object getAboutSetting$default(ApiService apiService, String str, HashMap hashMap, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAboutSetting");
            } else if ((i & 4) != 0) {
                z = true;
            }
            return apiService.getAboutSetting(str, hashMap, z, continuation);
        }

        public static Object getEarning$default(ApiService apiService, String str, HashMap hashMap, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getEarning");
            } else if ((i & 4) != 0) {
                z = true;
            }
            return apiService.getEarning(str, hashMap, z, continuation);
        }

        public static Object getReferralHistoryNew$default(ApiService apiService, String str, HashMap hashMap, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getReferralHistoryNew");
            } else if ((i & 4) != 0) {
                z = true;
            }
            return apiService.getReferralHistoryNew(str, hashMap, z, continuation);
        }

        public static Object checkRequiredFields$default(ApiService apiService, String str, HashMap hashMap, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: checkRequiredFields");
            } else if ((i & 4) != 0) {
                z = true;
            }
            return apiService.checkRequiredFields(str, hashMap, z, continuation);
        }

        /**
         * Two independent mask bits: 4 covers z (allowRetry, default true) and 8 covers z2
         * (allowAuthorization, default false). For example, i = 12 replaces both, while i = 8
         * keeps the caller's z but forces z2 to false. Separate ifs let both apply in one call.
         */
        public static Object checkFleetCode$default(ApiService apiService, String str, HashMap hashMap, boolean z, boolean z2, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: checkFleetCode");
            }
            if ((i & 4) != 0) {
                z = true;
            }
            if ((i & 8) != 0) {
                z2 = false;
            }
            return apiService.checkFleetCode(str, hashMap, z, z2, continuation);
        }

        public static Object checkBankingStatus$default(ApiService apiService, String str, HashMap hashMap, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: checkBankingStatus");
            } else if ((i & 4) != 0) {
                z = true;
            }
            return apiService.checkBankingStatus(str, hashMap, z, continuation);
        }

        /**
         * No map parameter here, so z sits at position 1 and its mask bit is 2, not 4: i = 2 sends
         * allowAuthorization false.
         */
        public static Object getConfigRemote$default(ApiService apiService, String str, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getConfigRemote");
            } else if ((i & 2) != 0) {
                z = false;
            }
            return apiService.getConfigRemote(str, z, continuation);
        }

        /**
         * z comes after the fleetId string at position 2, so mask 4 selects it. Its default is
         * false, as with the other allowAuthorization flags.
         */
        public static Object logConfig$default(ApiService apiService, String str, String str2, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: logConfig");
            } else if ((i & 4) != 0) {
                z = false;
            }
            return apiService.logConfig(str, str2, z, continuation);
        }

        /**
         * As in getConfigRemote, the flag is second and mask 2 selects it, but being an allowRetry
         * flag its default is true.
         */
        public static Object getContacts$default(ApiService apiService, String str, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getContacts");
            } else if ((i & 2) != 0) {
                z = true;
            }
            return apiService.getContacts(str, z, continuation);
        }
    }
}
