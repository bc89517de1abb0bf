package com.tellafen.identity;

import androidx.core.content.FileProvider;

/**
 * The identity module's file provider: its own authority beside the app's, as this FileProvider
 * serves one authority a provider.
 */
public class IdentityFileProvider extends FileProvider {
}
