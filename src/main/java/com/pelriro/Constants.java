package com.pelriro;

/**
 * Cognito identity pool and S3 bucket settings. The pool and the bucket use different regions.
 */
class Constants {
    /**
     * AWS Cognito identity pool id, in format <regionId>:<pool GUID>.
     */
    static final String COGNITO_POOL_ID = "YOUR_COGNITO_POOL_ID";

    /**
     * Region of the Cognito identity pool.
     */
    static final String COGNITO_POOL_REGION = "us-east-1";

    /**
     * Region of the S3 bucket.
     */
    static final String BUCKET_REGION = "eu-west-1";

    /**
     * Name of the S3 bucket.
     */
    static final String BUCKET_NAME = "YOUR_BUCKET_NAME";
}
