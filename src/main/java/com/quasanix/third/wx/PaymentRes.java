/*
 * Response that carries a PaymentBean payload next to the fields inherited from CommonRes.
 */
package com.quasanix.third.wx;

/**
 * 微信支付请求结果
 */
public class PaymentRes extends CommonRes {
    private PaymentBean data;

    public PaymentBean getData() {
        return data;
    }

    public void setData(PaymentBean data) {
        this.data = data;
    }
}
