package com.ixrevo.ui
